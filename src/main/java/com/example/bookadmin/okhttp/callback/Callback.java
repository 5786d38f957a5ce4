package com.example.bookadmin.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * T is what parseNetworkResponse returns and what onResponse then receives.
 */
public abstract class Callback<T>
{
    /**
     * Runs on OkHttp's worker thread, for a 2xx response only.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Main thread.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Main thread.
     */
    public abstract void onResponse(T response, int id);
}
