/*
 * Collects the url, headers and params for one request, and build() turns them into a RequestCall.
 * Each setter returns the concrete builder through the self-type T, so a chain can still reach
 * subclass methods such as addFile.
 */
package com.example.bookadmin.okhttp.builder;

import com.example.bookadmin.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers)
    {
        this.headers = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params)
    {
        this.params = params;
        return (T) this;
    }

    /**
     * Creates an insertion-ordered map on first use. After params(map), it writes into that
     * caller's map, and a repeated key replaces the earlier value.
     */
    @SuppressWarnings("unchecked")
    public T addParams(String key, String val)
    {
        if (params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
