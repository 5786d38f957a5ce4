/*
 * Builds a dialog in code with a title line, a message and cancel and confirm buttons, and reports
 * which one was pressed to a single listener. Both buttons share onClick, which tells them apart
 * by comparing with the confirm button.
 */
package com.example.bookadmin.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题、内容、确认和取消的对话框
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final Button sure;
    private final OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        root.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(this);
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Takes a String, so it is picked over Dialog's CharSequence setTitle and fills the text line
     * instead of the window title; returns this for chaining.
     */
    public CommomDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // With a listener the dialog stays open; the listener gets the dialog so it can
            // dismiss it. Without one, either button just closes it.
            listener.onClick(this, v == sure);
        } else {
            dismiss();
        }
    }
}
