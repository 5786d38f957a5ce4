package com.example.bookadmin.okhttp.builder;

import com.example.bookadmin.okhttp.request.OtherRequest;
import com.example.bookadmin.okhttp.request.RequestCall;

/**
 * GET request; the params go into the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        // No body is passed, so OtherRequest puts the params into the url's query string.
        return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
    }
}
