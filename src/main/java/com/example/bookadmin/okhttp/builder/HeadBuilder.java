/*
 * Builds a HEAD request call from GetBuilder's URL, tag, parameters, headers and id, with no body.
 */
package com.example.bookadmin.okhttp.builder;

import com.example.bookadmin.okhttp.request.OtherRequest;
import com.example.bookadmin.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers,id).build();
    }
}
