/*
 * Reads the whole body into a string and logs failures together with the request url. Subclasses
 * supply onResponse and can call super.onError to keep that log.
 */
package com.example.bookadmin.okhttp.callback;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException
    {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id)
    {
        Log.e("StringCallback", "request failed: " + call.request().url(), e);
    }
}
