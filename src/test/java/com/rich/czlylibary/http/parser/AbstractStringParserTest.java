/*
 * Feeds a hand-built OkHttp Response into parse. It checks that parse returns the body text
 * unchanged and closes the body.
 */
package com.rich.czlylibary.http.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.junit.Test;

public class AbstractStringParserTest {

	@Test
	public void parseReturnsBodyTextAndClosesResponse() {
		// A one-element array lets the anonymous body record that close was called.
		final boolean[] closed = { false };
		final Buffer text = new Buffer().writeUtf8("{\"code\":\"200\",\"msg\":\"成功\"}");
		// The body reads from an in-memory Buffer and overrides close, so the test can see whether
		// parse closes it.
		ResponseBody body = new ResponseBody() {
			public MediaType contentType() {
				return MediaType.parse("application/json; charset=utf-8");
			}

			public long contentLength() {
				return text.size();
			}

			public BufferedSource source() {
				return text;
			}

			public void close() {
				closed[0] = true;
			}
		};
		Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
				.protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build();
		// An empty anonymous subclass is enough to call parse, and the Chinese text checks that
		// the body is decoded as UTF-8.
		assertEquals("{\"code\":\"200\",\"msg\":\"成功\"}", new AbstractStringParser() {
		}.parse(response));
		// parse must close the body once it has read it.
		assertTrue(closed[0]);
	}
}
