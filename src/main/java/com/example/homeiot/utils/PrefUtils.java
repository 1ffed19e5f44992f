/*
 * Reads and writes app settings in one private SharedPreferences file named config. Every caller
 * shares the same keys, such as the user token and the current master id.
 */
package com.example.homeiot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：所有键值存放在同一个 SharedPreferences 文件中
 */
public class PrefUtils {
	private static final String PREF_NAME = "config";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPref(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		// apply writes to disk in the background but updates the in-memory values at once, so a
		// getString right after it sees the new value.
		getPref(context).edit().putString(key, value).apply();
	}
}
