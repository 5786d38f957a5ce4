/*
 * Shows one page bitmap and, while a finger drags, slides the two pages to preview a turn, without
 * animation. doTouchEvent records the drag, calcCornerXY picks the side and so the direction, and
 * onDraw places both bitmaps from dx. On release showNext decides which bitmap stays up. Both
 * bitmaps come from setBitmaps and belong to the caller.
 */
package com.example.bookadmin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页控件：显示当前页，手指拖动时当前页跟着移动、露出要翻到的页，
 * 松手时拖得够远就翻过去，否则退回（不做动画）。
 * 从右半边按下向左拖是下一页；从左半边按下向右拖（DragToRight）是上一页，上一页从左边盖过来。
 */
public class Pager extends View {
    private final int width, height;
    private Bitmap curBitmap, nextBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint edgePaint = new Paint();
    /** 按下点所在一侧的角：0 为左边，width 为右边 */
    private int cornerX;
    private float downX;
    /** 手指拖动的横向距离 */
    private float dx;
    private boolean dragging;
    /** 静止时显示要翻到的页（翻页完成后），否则显示当前页 */
    private boolean showNext;

    public Pager(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        edgePaint.setColor(Color.GRAY);
    }

    public void setBitmaps(Bitmap cur, Bitmap next) {
        curBitmap = cur;
        nextBitmap = next;
    }

    public void calcCornerXY(float x, float y) {
        // Compared with integer half the width; a press exactly on it counts as the left side.
        cornerX = x <= width / 2 ? 0 : width;
    }

    public boolean DragToRight() {
        return cornerX == 0;
    }

    /**
     * 拖动超过宽度的十分之一才算翻页
     */
    public boolean canDragOver() {
        // Integer division: for a 720 px page the drag must exceed 72 px, measured as a distance
        // in either direction.
        return Math.abs(dx) > width / 10;
    }

    /**
     * 结束上一次翻页，直接显示翻到的页
     */
    public void abortAnimation() {
        showNext = true;
    }

    public boolean doTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // A new drag starts from zero so the previous drag does not leak into the preview.
                dx = 0;
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                dx = event.getX() - downX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Cancel always keeps the current page; only a release past the threshold shows
                // the other page.
                showNext = event.getAction() == MotionEvent.ACTION_UP && canDragOver();
                break;
        }
        // postInvalidate lets this also be called off the UI thread.
        postInvalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers the size given to the constructor, adjusted to the parent's measure spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (curBitmap == null || nextBitmap == null) {
            return;
        }
        if (!dragging) {
            canvas.drawBitmap(showNext ? nextBitmap : curBitmap, 0, 0, paint);
            return;
        }
        if (DragToRight()) {
            // 上一页从左边盖到当前页上
            float left = Math.max(0, dx) - width;
            // With a 720 px page and dx 200, left is -520, so the incoming page's right edge and
            // the edge line sit at x 200; dragging left keeps it fully off screen.
            canvas.drawBitmap(curBitmap, 0, 0, paint);
            canvas.drawBitmap(nextBitmap, left, 0, paint);
            canvas.drawLine(left + width, 0, left + width, height, edgePaint);
        } else {
            // 当前页向左移开，露出下一页
            float left = Math.min(0, dx);
            // dx -200 puts the current page at -200 with its right edge and the line at 520;
            // dragging right keeps it in place over the next page.
            canvas.drawBitmap(nextBitmap, 0, 0, paint);
            canvas.drawBitmap(curBitmap, left, 0, paint);
            canvas.drawLine(left + width, 0, left + width, height, edgePaint);
        }
    }

    /**
     * 页面图片属于调用方，这里只放开引用
     */
    public void recyViews() {
        curBitmap = null;
        nextBitmap = null;
    }
}
