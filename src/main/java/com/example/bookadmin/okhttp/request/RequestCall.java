/*
 * Sends one built Request asynchronously through the shared OkHttpClient and routes the outcome to
 * a Callback. Parsing happens on OkHttp's worker thread, while onError and onResponse are posted
 * to the main looper through one lazily created Handler. The id given at build time is passed back
 * with every callback.
 */
package com.example.bookadmin.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a request on OkHttp's dispatcher and delivers the result to the callback on the main
 * thread. A non-2xx status, an IOException or a failed parse goes to onError.
 */
public class RequestCall
{
    private static Handler mainHandler;

    private final Request request;
    private final int id;

    public RequestCall(Request request, int id)
    {
        this.request = request;
        this.id = id;
    }

    /**
     * Synchronized so that concurrent first calls from worker threads create only one Handler.
     */
    private static synchronized Handler getMainHandler()
    {
        if (mainHandler == null)
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void execute(final Callback callback)
    {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A non-2xx status skips parsing; the return still runs the finally block, so
                    // the response is closed.
                    if (!response.isSuccessful())
                    {
                        sendFail(call, new IOException("request failed, response's code is : " + response.code()), callback);
                        return;
                    }
                    // The parsed result must not depend on the open response, because the finally
                    // block closes it right after. An exception thrown while parsing goes to
                    // onError.
                    sendSuccess(callback.parseNetworkResponse(response, id), callback);
                } catch (Exception e)
                {
                    sendFail(call, e, callback);
                } finally
                {
                    response.close();
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback callback)
    {
        getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e, id);
            }
        });
    }

    /**
     * The unchecked call is needed because the raw Callback receives the parsed Object as its T.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final Callback callback)
    {
        getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(result, id);
            }
        });
    }
}
