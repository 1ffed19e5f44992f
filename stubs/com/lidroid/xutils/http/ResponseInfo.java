/*
 * Stand-in for xUtils 2.6.14's ResponseInfo: holds the reply's body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
