/*
 * Lays adapter items side by side and scrolls them horizontally by shifting child views. Each
 * layout pass removes the children, asks the adapter for every item again and places each at its
 * running x minus offsetX. Drags then move the existing children through scrollContent, which
 * clamps offsetX to the content. A GestureDetector turns touches into scrolls and taps, and the
 * data observer requests a new layout whenever the adapter changes.
 */
package com.example.bookadmin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向的ListView：子项从左到右排开，手指左右拖动滚动，点按一项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int offsetX;        //已滚动的距离
    private int contentWidth;   //所有子项的总宽度
    /**
     * Set by setSelection but read only by getSelectedView; it does not change drawing or layout.
     */
    private int selected = INVALID_POSITION;
    private final GestureDetector detector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value and moves the content left.
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are added in adapter order from 0, so child index i equals the adapter
                // position passed to the click.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from relayouting this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled back to its first item.
        offsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return selected >= 0 && selected < getChildCount() ? getChildAt(selected) : null;
    }

    @Override
    public void setSelection(int position) {
        selected = position;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is reused: every item gets a fresh view from the adapter on each layout
            // pass.
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            // Width is left unconstrained so each child takes its own width, while height is
            // forced to this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x - offsetX, 0, x - offsetX + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // 数据变少时滚动位置不能超出内容
        scrollContent(0);
    }

    /**
     * 横向移动子项，滚动范围限制在 0 到 内容宽度-控件宽度
     */
    private void scrollContent(int dx) {
        // Clamps to 0..contentWidth-width; with 500 px of content in a 300 px view the offset
        // stays within 0..200, and content narrower than the view pins it at 0.
        int target = Math.max(0, Math.min(offsetX + dx, contentWidth - getWidth()));
        // Children are moved by the change in offset rather than laid out again, so they shift by
        // delta and stay in step with offsetX.
        int delta = target - offsetX;
        offsetX = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-delta);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector; its return value becomes this view's.
        return detector.onTouchEvent(event);
    }
}
