/*
 * Parses a response into the string returned by a private StringConverter, closing the response
 * afterwards.
 */
package com.rich.czlylibary.http.parser;

import com.rich.czlylibary.http.converter.StringConverter;
import okhttp3.Response;

public abstract class AbstractStringParser extends BaseResponseParser{
    private StringConverter converter = new StringConverter();

    public String convertToString(Response response) {
        String result = converter.convertToString(response);
        // Closed only after conversion finishes, so callers cannot read this response again.
        response.close();
        return result;
    }

    @Override
    public Object parse(Response response) {
        return convertToString(response);
    }
}
