/*
 * Paints a page bitmap scaled to fill the whole canvas over white; the stored paint filters the
 * bitmap so scaled pages are smoothed.
 */
package com.example.bookadmin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 把一页的图片画到翻页用的画布上（缩放到整个画布）
 */
public class PagerFactory {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PagerFactory(Context context) {
    }

    public void onDraw(Canvas canvas, Bitmap page) {
        canvas.drawColor(Color.WHITE);
        // A null or recycled bitmap leaves the canvas plain white instead of failing to draw.
        if (page != null && !page.isRecycled()) {
            canvas.drawBitmap(page, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        }
    }

    /**
     * 页面图片属于调用方，这里没有自己的图片要放开
     */
    public void recyViews() {
    }
}
