/*
 * Receives the outcome of a Uri-keyed load: a typed result, a cancellation, or a failure.
 */
package com.example.bookadmin.requrest;

import android.net.Uri;

public interface FrescoBitmapCallback<T> {
    void onSuccess(Uri uri, T result);
    void onCancel(Uri uri);
    void onFailure(Uri uri, Throwable throwable);
}
