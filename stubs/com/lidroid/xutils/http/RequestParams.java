/*
 * Stand-in for xUtils 2.6.14's RequestParams: the headers, content type and body of one request.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final String charset;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String contentType;
	private HttpEntity bodyEntity;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Declares the exception its callers catch around building the entity and setting it.
	 */
	public void setBodyEntity(HttpEntity bodyEntity) throws UnsupportedEncodingException {
		this.bodyEntity = bodyEntity;
	}

	public String getCharset() {
		return charset;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getContentType() {
		return contentType;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
