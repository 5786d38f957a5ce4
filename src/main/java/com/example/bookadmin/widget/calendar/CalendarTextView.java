/*
 * Text view for a calendar cell that, when flagged as today, draws an extra bold label over its
 * normal text, white when the cell text is white and red otherwise. Paint setup happens in the
 * constructors that take attributes, and setToday only changes the flag, so the label appears on
 * the next redraw.
 */
package com.example.bookadmin.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 日历控件的个人类
 */

public class CalendarTextView extends AppCompatTextView {

    private boolean isToday = false;
    private Paint paint = new Paint();
    private TextPaint textPaint = new TextPaint(257);
    private String mText = "今天";
    private Rect mBound;

    public CalendarTextView(Context context) {
        super(context);
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
        initText();
    }

    public CalendarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context);
        initText();
    }

    private void initControl(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
    }

    private void initText() {
        mBound = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isToday) {
            // Only an exact match with white gives a white label; any other text colour gives red.
            if (getCurrentTextColor() == Color.WHITE) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.RED);
            }
            // Size is a third of the width and the baseline sits two thirds down, with integer
            // division before the multiply: a 90 by 90 cell draws at size 30, x 15, y 60, while a
            // height of 100 gives 33 times 2, so y 66.
            textPaint.setTextSize(getWidth() / 3);
            canvas.drawText(mText, getWidth() / 6, getHeight() / 3 * 2, textPaint);
        }

    }


    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

}
