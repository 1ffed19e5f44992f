package com.example.homeiot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间
 */
public class getTime {

	/**
	 * The current local time as digits, for example 20260801093005.
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
