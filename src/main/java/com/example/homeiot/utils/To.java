/*
 * Small helpers for logging under one tag, showing short or long toasts, and parsing text to an
 * int.
 */
package com.example.homeiot.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志、提示和数字转换
 */
public class To {
	private static final String TAG = "homeiot";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void tos(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void tos2(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns 0 for null or non-numeric text instead of throwing.
	 */
	public static int strNumToIntNum(String str) {
		int num = 0;
		try {
			// A real "0" and bad input both give 0, so callers cannot tell them apart. The stack
			// trace is still printed.
			num = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}
}
