/*
 * Birthday picker limited to 18 years, from the current year minus 17 through the current year,
 * starting on the current year.
 */
package com.example.bookadmin.widget.birthday;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 孩子的生日选择：只列近 18 年，默认停在今年
 */
public class ChildrenBirthdayLayout extends BirthdayLayout {

    public ChildrenBirthdayLayout(Context context, AttributeSet attrs) {
        super(context, attrs, Calendar.getInstance().get(Calendar.YEAR) - 17, Calendar.getInstance().get(Calendar.YEAR));
    }
}
