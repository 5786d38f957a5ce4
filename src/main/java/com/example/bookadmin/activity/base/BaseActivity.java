/*
 * Gives subclasses one busy dialog per activity. It is created on first show and reused with a new
 * message, hidden only if showing, and dismissed in onDestroy so it does not outlive the screen.
 */
package com.example.bookadmin.activity.base;

import android.support.v7.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

public abstract class BaseActivity extends AppCompatActivity {
    private SpotsDialog dialog;

    public void showDailog(String msg) {
        if (dialog == null) {
            dialog = new SpotsDialog(this, msg);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    public void dismissDailog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDailog();
        super.onDestroy();
    }
}
