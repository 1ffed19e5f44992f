/*
 * Stand-in for xUtils 2.6.14's HttpRequest: only the verbs the app sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
