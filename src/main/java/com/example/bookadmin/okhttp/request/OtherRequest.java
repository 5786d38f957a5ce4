/*
 * Turns the collected request parts into an OkHttp Request and wraps it, together with the
 * caller's id, in a RequestCall. GetBuilder reaches it with no body, and PostFormBuilder with a
 * ready body and no params.
 */
package com.example.bookadmin.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any method. Without a body (requestBody and content both null) the params are
 * added to the url's query; null values are left out.
 */
public class OtherRequest
{
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id)
    {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build()
    {
        RequestBody body = requestBody;
        // An explicit requestBody takes precedence; content is sent, as UTF-8 plain text, only
        // when none was given.
        if (body == null && content != null)
        {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }

        // HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) url, before
        // any call is made.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (body == null && params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (entry.getValue() != null)
                {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        // OkHttp's method() throws IllegalArgumentException for a GET that has a body or a POST
        // that lacks one.
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body).tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                if (entry.getValue() != null)
                {
                    // header() replaces any earlier value with the same name, and null values are
                    // skipped.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return new RequestCall(builder.build(), id);
    }
}
