package com.rich.czlylibary.http.converter;

import java.io.IOException;

import okhttp3.Response;

/**
 * Desc 将响应体转换成字符串
 */
public class StringConverter {

	/**
	 * The body as text, or null when it cannot be read.
	 */
	public String convertToString(Response response) {
		try {
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
