/*
 * Builds a dialog in code showing a spinner beside a payment-confirmation message; it cannot be
 * cancelled, so the caller must dismiss it.
 */
package com.example.bookadmin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.bookadmin.R;

/**
 * 支付结果确认时的加载框
 */
public class LoadingAlertDialog extends Dialog {

    public LoadingAlertDialog(Context context) {
        super(context, R.style.dialog);
        // 20 dp converted to pixels; the text gets half of it as spacing from the spinner.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在确认支付结果...");
        text.setPadding(pad / 2, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        // The back key and touches outside the dialog cannot close it.
        setCancelable(false);
    }
}
