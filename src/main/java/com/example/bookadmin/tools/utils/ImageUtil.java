/*
 * Loads a cover through Fresco and paints a small orange badge with white text in the top-left
 * corner of the decoded bitmap before it is shown.
 */
package com.example.bookadmin.tools.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 封面图片处理
 */
public class ImageUtil {

    /**
     * 加载封面并在左上角画上标签（"借"/"还"；类型 "1" 画 "借"，"2" 画 "还"）
     *
     * @param textSize 标签文字大小（dp）
     */
    public static void drawText(Activity activity, String url, String text, int textSize, SimpleDraweeView view) {
        // Any other text is drawn as given.
        final String label = "1".equals(text) ? "借" : "2".equals(text) ? "还" : text;
        // textSize is in dp and becomes pixels here; for example, 12 at density 2 gives 24.
        final float size = textSize * activity.getResources().getDisplayMetrics().density;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new BasePostprocessor() {
                    @Override
                    public void process(Bitmap bitmap) {
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setTextSize(size);
                        // The badge is the text width plus a quarter of the text size on each
                        // side, and the size plus that padding top and bottom high. Size 24 gives
                        // pad 6 and height 36, with the text baseline at 27.
                        float pad = size / 4;
                        float width = paint.measureText(label) + pad * 2;
                        paint.setColor(Color.rgb(255, 140, 26));
                        canvas.drawRect(0, 0, width, size + pad * 2, paint);
                        paint.setColor(Color.WHITE);
                        canvas.drawText(label, pad, size + pad / 2, paint);
                    }

                    @Override
                    public String getName() {
                        return "label:" + label;
                    }
                }).build();
        // setOldController lets Fresco reuse the view's current controller instead of building a
        // new one.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}
