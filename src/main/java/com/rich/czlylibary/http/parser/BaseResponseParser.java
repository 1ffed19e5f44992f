package com.rich.czlylibary.http.parser;

import com.rich.czlylibary.http.converter.ResponseParser;

/**
 * Desc 响应解析器的基类
 */
public abstract class BaseResponseParser implements ResponseParser<Object> {
}
