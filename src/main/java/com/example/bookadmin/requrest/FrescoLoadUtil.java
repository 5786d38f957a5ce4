/*
 * Downloads and decodes one image through Fresco's image pipeline and reports success, failure or
 * cancellation to a FrescoBitmapCallback. Subscribing with UiThreadImmediateExecutorService runs
 * those callbacks on the main thread.
 */
package com.example.bookadmin.requrest;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 用Fresco的图片管道下载并解码图片，在主线程回调得到的Bitmap
 */
public class FrescoLoadUtil {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FrescoLoadUtil instance;

    public static FrescoLoadUtil getInstance() {
        if (instance == null) {
            instance = new FrescoLoadUtil();
        }
        return instance;
    }

    public void loadImageBitmap(String url, final FrescoBitmapCallback<Bitmap> callback) {
        // The same parsed uri is handed back in every callback.
        final Uri uri = Uri.parse(url);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null bitmap is reported as a failure with a null cause.
                if (bitmap == null) {
                    callback.onFailure(uri, null);
                    return;
                }
                // Fresco回收它自己的Bitmap，交出去的是一份拷贝
                callback.onSuccess(uri, bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // getFailureCause supplies the pipeline's exception for a failed download or
                // decode.
                callback.onFailure(uri, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Called when the data source is cancelled before a result arrives, separately
                // from failure.
                callback.onCancel(uri);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
