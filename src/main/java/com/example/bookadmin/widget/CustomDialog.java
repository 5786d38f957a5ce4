/*
 * Builder-made dialog with a message or a custom view above up to two equal-width buttons. The
 * Builder collects text, views and listeners, and create builds a new layout in code from whatever
 * was set at that moment, so later setter calls only affect dialogs created after them.
 */
package com.example.bookadmin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;

/**
 * 通用的提示对话框：一段文字（或自定义内容）和两个按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Every instance uses the app's dialog style.
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * When set, shown in place of the message text.
         */
        private View contentView;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(context.getResources().getColor(R.color.white));
            root.setPadding(pad, pad, pad, pad);
            if (contentView != null) {
                root.addView(contentView);
            } else {
                TextView tv = new TextView(context);
                tv.setText(message);
                tv.setTextColor(context.getResources().getColor(R.color.heise));
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, pad, 0, pad);
                root.addView(tv);
            }
            LinearLayout buttons = new LinearLayout(context);
            root.addView(buttons);
            // Positive is added first, so it sits on the left; a button whose text was never set
            // is skipped, leaving the other to take the full row.
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Content is 280 dp wide and as tall as its children.
            dialog.setContentView(root, new LinearLayout.LayoutParams((int) (280 * context.getResources().getDisplayMetrics().density),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Null text means no button; an empty string still makes one.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default close, so it must dismiss the dialog itself
                    // if it wants it gone; which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as for an
                    // AlertDialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 gives each button an equal share of the row.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
