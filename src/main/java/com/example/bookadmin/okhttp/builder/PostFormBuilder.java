/*
 * Builds a POST whose params travel in the body. With no files added they become a form-urlencoded
 * body; otherwise they become a multipart/form-data body with the params first, then one part per
 * file in the order added. The body goes to OtherRequest with null params, so nothing is appended
 * to the url's query.
 */
package com.example.bookadmin.okhttp.builder;

import com.example.bookadmin.okhttp.request.OtherRequest;
import com.example.bookadmin.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST request: a form-urlencoded body, or a multipart body once a file was added.
 * Params whose value is null are left out.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    /**
     * build() does not clear this list, so building twice sends the same files again.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build()
    {
        RequestBody body;
        if (files.isEmpty())
        {
            // A null or empty params map still yields an empty form body, so the POST always
            // carries a body.
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if (entry.getValue() != null)
                    {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = builder.build();
        } else
        {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if (entry.getValue() != null)
                    {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            for (FileInput input : files)
            {
                // The type is guessed from the filename's extension; for example, cover.png gives
                // image/png. An unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(input.filename);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                // The file is read when the body is written, so it must still exist while the
                // request is being sent.
                builder.addFormDataPart(input.name, input.filename, RequestBody.create(mediaType, input.file));
            }
            body = builder.build();
        }
        return new OtherRequest(body, null, "POST", url, tag, null, headers, id).build();
    }

    private static class FileInput
    {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file)
        {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
