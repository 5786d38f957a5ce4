/*
 * Draws a divider drawable after each RecyclerView child and reserves the same space for it: below
 * each item for vertical lists, right of each item otherwise. getItemOffsets and onDraw both use
 * size(), so the gap and the drawn divider match.
 */
package com.example.bookadmin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：在每一项之后画出给定的图片；orientation 1 为竖直列表，0 为横向列表
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public MyDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    /**
     * Thickness comes from the drawable's intrinsic height or width; a drawable that reports none,
     * such as a plain color giving -1, falls back to 1 px.
     */
    private int size() {
        int s = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return s > 0 ? s : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // Spans the parent's width inside its horizontal padding, starting at the child's
                // bottom edge, inside the gap made by getItemOffsets.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap is added after every item, including the last.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }
}
