/*
 * Vertical picker that draws adapter item views itself, centered on the current item with up to
 * three neighbours above and below. onTouchEvent turns drags into pixel offsets through scrollBy,
 * which steps currentItem each time the offset passes half a row and notifies changing listeners;
 * release snaps the offset to 0 and notifies scrolling listeners. A release without a drag is a
 * tap, mapped from its y to an item index for clicking listeners. The adapter's data observer
 * keeps currentItem inside the item count.
 */
package com.example.bookadmin.widget.birthday;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动换选中项，松手时停在最近的一项；点一下某项通知 OnWheelClickedListener
 */
public class WheelView extends View {

    private static final int DEF_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Height in rows requested by onMeasure; onDraw also draws one extra row on each side.
     */
    private final int visibleItems = 5;
    /**
     * 0 means not measured yet; getItemHeight fills it lazily and setViewAdapter resets it.
     */
    private int itemHeight = 0;
    //拖动中的偏移（像素），向下为正
    private float offset = 0;
    private float lastY;
    private float downY;
    private boolean scrolling = false;
    private final int touchSlop;
    private final Paint linePaint = new Paint();
    //getItem 的 parent，也缓存已用过的 view
    private final LinearLayout itemsLayout;
    /**
     * One slot per drawn row position relative to the current item, handed back to the adapter as
     * the cached view for that position.
     */
    private View[] cache = new View[0];

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            // Only moves the selection when the count shrank below it; e.g. at index 30 of 31
            // items, a change to 29 items moves to 28. An empty adapter leaves currentItem alone.
            if (count > 0 && currentItem >= count) {
                setCurrentItem(count - 1);
            }
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // System drag threshold in pixels; movement within it still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemsLayout = new LinearLayout(context);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Forces getItemHeight to measure again with the new adapter's items.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items nothing changes, so currentItem keeps its old value until items exist.
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped rather than rejected: -3 gives 0, and 40 on a 31-item
        // wheel gives 30.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy so a listener that adds listeners during the callback does not break
            // the loop; listeners fire only when the index really changes.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            // Starts from 40 dp and replaces it with the measured height of item 0 when that is
            // positive; every row is then drawn at that height.
            itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
            if (getItemsCount() > 0) {
                View v = viewAdapter.getItem(0, null, itemsLayout);
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (v.getMeasuredHeight() > 0) {
                    itemHeight = v.getMeasuredHeight();
                }
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall, e.g. 40 px rows ask for 200 px, within what the parent allows.
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int h = getItemHeight();
        float center = getHeight() / 2f;
        // With 5 visible rows half is 3, so seven positions, currentItem-3 through currentItem+3,
        // are drawn; the outer pair fills the edges while the wheel is dragged by up to half a
        // row.
        int half = visibleItems / 2 + 1;
        if (cache.length != half * 2 + 1) {
            cache = new View[half * 2 + 1];
        }
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // Passes the view last used at this position so the adapter can reuse it.
            View v = viewAdapter.getItem(index, cache[i + half], itemsLayout);
            cache[i + half] = v;
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(0, 0, getWidth(), h);
            canvas.save();
            // Places row i so the current row (i = 0) is centered, then shifts all rows by the
            // drag offset; e.g. height 200 with 40 px rows puts row 0's top at 80 and row 1's at
            // 120.
            canvas.translate(0, center - h / 2f + i * h + offset);
            v.draw(canvas);
            canvas.restore();
        }
        //选中框
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag only counts once the finger leaves the touch slop; scrolling listeners
                // hear of the start at that moment.
                if (!scrolling && Math.abs(y - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // Passes only the movement since the last event, because scrollBy adds it to
                    // the running offset.
                    scrollBy(y - lastY);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    // Dropping the leftover offset snaps the wheel to the current item, already
                    // the nearest one since scrollBy switches items at half a row.
                    offset = 0;
                    invalidate();
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Tap distance from the center in rows, rounded: on a 200 px view with 40 px
                    // rows, a tap at y 150 gives round(1.25) = 1, the row below the current one.
                    // Taps beyond the item range are ignored.
                    int items = Math.round((y - getHeight() / 2f) / getItemHeight());
                    int index = currentItem + items;
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Consumes every event so the gesture keeps arriving after down.
        return true;
    }

    /**
     * 拖动 dy 像素：每过半项就换一项，到两端不再拖
     */
    private void scrollBy(float dy) {
        int h = getItemHeight();
        offset += dy;
        // Positive offset means dragging down, which brings earlier items to the center; e.g. with
        // 40 px rows an offset of 25 becomes -15 with the previous item selected.
        while (offset > h / 2f) {
            // At the first item the offset is dropped so the wheel cannot be pulled past the
            // start.
            if (currentItem == 0) {
                offset = 0;
                break;
            }
            offset -= h;
            setCurrentItem(currentItem - 1);
        }
        while (offset < -h / 2f) {
            // Same at the last item when dragging up, so the wheel cannot be pulled past the end.
            if (currentItem == getItemsCount() - 1) {
                offset = 0;
                break;
            }
            offset += h;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }
}
