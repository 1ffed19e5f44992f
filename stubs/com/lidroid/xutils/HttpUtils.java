/*
 * Stand-in for xUtils 2.6.14's HttpUtils, which no registry here serves: it sends the request for
 * real through OkHttp off the main thread and calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * An I/O error or an HTTP status of 300 or more reaches onFailure; any other reply reaches
	 * onSuccess with its body as the result.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Request.Builder builder = new Request.Builder().url(url);
					for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
						builder.header(header.getKey(), header.getValue());
					}
					RequestBody body = null;
					if (params.getBodyEntity() != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						params.getBodyEntity().writeTo(out);
						String type = params.getContentType() + "; charset=" + params.getCharset();
						body = RequestBody.create(out.toByteArray(), MediaType.parse(type));
					}
					builder.method(method.name(), method == HttpRequest.HttpMethod.GET ? null : body);
					Response response = CLIENT.newCall(builder.build()).execute();
					try {
						final String text = response.body().string();
						if (response.code() >= 300) {
							fail(callBack, new HttpException(response.code(), text), text);
						} else {
							MAIN.post(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess(new ResponseInfo<String>(text));
								}
							});
						}
					} finally {
						response.close();
					}
				} catch (IOException e) {
					fail(callBack, new HttpException(0, e.toString()), e.toString());
				} catch (RuntimeException e) {
					fail(callBack, new HttpException(0, e.toString()), e.toString());
				}
			}
		}).start();
	}

	private static void fail(final RequestCallBack<String> callBack, final HttpException error,
			final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
