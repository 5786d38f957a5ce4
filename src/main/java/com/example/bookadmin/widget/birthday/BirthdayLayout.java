/*
 * Three WheelViews side by side pick a year, month and day, and this layout turns their current
 * indexes into a date. When the year or month wheel changes, onChanged resizes the day adapter to
 * that month's length, and the day wheel's data observer pulls its selection back into range.
 * Scroll starts, scroll finishes and taps are forwarded to the OnBirthdayScrollListener, each
 * finish carrying the date from getBirthday.
 */
package com.example.bookadmin.widget.birthday;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：年、月、日三个滚轮，停下时把 "yyyy-MM-dd" 交给 OnBirthdayScrollListener
 */
public class BirthdayLayout extends LinearLayout implements OnWheelScrollListener, OnWheelChangedListener, OnWheelClickedListener {

    /**
     * Year shown at index 0 of the year wheel; adding a wheel index to it gives the year.
     */
    private final int startYear;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final NumberAdapter dayAdapter;
    private OnBirthdayScrollListener listener;

    public BirthdayLayout(Context context, AttributeSet attrs) {
        //默认停在 1996-01-01
        this(context, attrs, 1950, 1996);
    }

    protected BirthdayLayout(Context context, AttributeSet attrs, int startYear, int initYear) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.startYear = startYear;
        // The year wheel ends at the current year, read once at construction.
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        yearWheel = addWheel(new NumberAdapter(context, startYear, endYear, "年"));
        monthWheel = addWheel(new NumberAdapter(context, 1, 12, "月"));
        dayAdapter = new NumberAdapter(context, 1, 31, "日");
        dayWheel = addWheel(dayAdapter);
        // The index is an offset from startYear, e.g. 1996 - 1950 = 46. The changing listeners are
        // added afterwards, so this does not trigger onChanged; month stays at index 0, January,
        // whose 31 days match the day adapter's initial range.
        yearWheel.setCurrentItem(initYear - startYear);
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
    }

    private WheelView addWheel(NumberAdapter adapter) {
        WheelView wheel = new WheelView(getContext());
        wheel.setViewAdapter(adapter);
        wheel.addScrollingListener(this);
        wheel.addClickingListener(this);
        // Width 0 with weight 1 shares the row equally among the three wheels.
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setOnBirthdayScrollListener(OnBirthdayScrollListener listener) {
        this.listener = listener;
    }

    /**
     * 当前选中的日期 "yyyy-MM-dd"
     */
    public String getBirthday() {
        // Indexes are 0-based, so year index 46, month index 1 and day index 28 give "1996-02-29";
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", startYear + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        //按年月改这个月的天数
        Calendar c = Calendar.getInstance();
        // Clearing drops today's time fields so the calendar holds only the date set next.
        c.clear();
        // The 0-based month index matches Calendar's month numbering: 1996 with index 1 is
        // February 1996, giving 29 days, while 1997 gives 28.
        c.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        // If the day wheel sat past the new maximum, its data observer moves it to the last day,
        // e.g. from 31 down to 29.
        dayAdapter.setMax(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        if (listener != null) {
            listener.onBirthdayScrollingStarted(wheel);
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (listener != null) {
            listener.onBirthdayScrollingFinished(wheel, getBirthday());
        }
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // A tap selects the item directly and is then reported like the end of a scroll, so the
        // listener gets the same finish callback either way.
        wheel.setCurrentItem(itemIndex);
        onScrollingFinished(wheel);
    }

    /**
     * min..max 的数字，后面加单位
     */
    private static class NumberAdapter implements WheelViewAdapter {
        private final Context context;
        private final int min;
        private int max;
        private final String unit;
        private final DataSetObservable observable = new DataSetObservable();

        NumberAdapter(Context context, int min, int max, String unit) {
            this.context = context;
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        void setMax(int max) {
            if (this.max != max) {
                this.max = max;
                observable.notifyChanged();
            }
        }

        @Override
        public int getItemsCount() {
            // E.g. 1 to 31 gives 31 items; index i shows min + i followed by the unit.
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Reuses a cached TextView when given one, otherwise makes a new one; style and text
            // are set every time either way.
            TextView tv = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(Color.DKGRAY);
            // Padding is in raw pixels; together with the text size it sets the measured height
            // that WheelView uses for its rows.
            tv.setPadding(0, 20, 0, 20);
            tv.setText((min + index) + unit);
            return tv;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
