package com.example.bookadmin.tools.utils;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

public class IniterUtils {

    /**
     * After a failed request: closes the loading dialog and tells the user there is no network,
     * in a Snackbar on the given layout, or in a Toast when it is null.
     */
    public static void noInternet(Context context, CoordinatorLayout coordinatorLayout, SpotsDialog dialog) {
        // Dismisses only when the dialog is showing, so a null or already closed dialog is
        // allowed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String msg = "网络不可用，请检查网络设置";
        // Without a layout the message falls back to a short Toast.
        if (coordinatorLayout != null) {
            Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
