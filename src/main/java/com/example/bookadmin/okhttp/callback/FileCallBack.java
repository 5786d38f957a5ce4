/*
 * Streams a successful response body into a file on OkHttp's worker thread and returns that File
 * as the parsed result.
 */
package com.example.bookadmin.okhttp.callback;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okhttp3.Response;

/**
 * Saves the response body to destFileDir/destFileName and hands that file to onResponse.
 */
public abstract class FileCallBack extends Callback<File>
{
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException
    {
        File dir = new File(destFileDir);
        // The directory is created only when missing; a failed mkdirs becomes an IOException,
        // which RequestCall routes to onError.
        if (!dir.exists() && !dir.mkdirs())
        {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        // Okio.sink truncates an existing file of that name. The body must be fully written before
        // returning, because RequestCall closes the response right after.
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try
        {
            sink.writeAll(response.body().source());
        } finally
        {
            sink.close();
        }
        return file;
    }
}
