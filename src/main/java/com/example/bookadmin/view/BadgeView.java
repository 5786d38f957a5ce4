/*
 * A TextView subclass with no added behavior, used as a small label over another view's corner;
 * both constructors only pass through to TextView.
 */
package com.example.bookadmin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标：显示在其他控件角上的小文字
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
