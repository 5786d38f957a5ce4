/*
 * Builder contract for adding request parameters one at a time or as a whole map.
 */
package com.example.bookadmin.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
