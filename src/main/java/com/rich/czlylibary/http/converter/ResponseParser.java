/*
 * Contract for turning an OkHttp Response into a value of type T.
 */
package com.rich.czlylibary.http.converter;

import okhttp3.Response;

/**
 * Desc 将响应结果转换成指定Class的实体
 */

public interface ResponseParser<T> {
    T parse(Response response);
}
