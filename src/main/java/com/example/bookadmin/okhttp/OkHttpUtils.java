package com.example.bookadmin.okhttp;

import com.example.bookadmin.okhttp.builder.GetBuilder;
import com.example.bookadmin.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request helpers: OkHttpUtils.post().url(..).addParams(..).build().execute(callback).
 * All requests share one OkHttpClient with default settings, so the JVM proxy and trust-store
 * system properties apply.
 */
public class OkHttpUtils
{
    private static OkHttpClient okHttpClient;

    /**
     * Created lazily under the class lock, so every request shares one client and with it one
     * connection pool and dispatcher.
     */
    public static synchronized OkHttpClient getOkHttpClient()
    {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }
}
