/*
 * Shortcuts that show standard AlertDialogs with a message and fixed confirm, or confirm and
 * cancel, buttons.
 */
package com.example.bookadmin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static void showMsgDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // AlertDialog closes itself after a button press, so a null listener still just closes it.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", listener).show();
    }

    public static void showComfirmDialog(Context context, String msg, DialogInterface.OnClickListener sure,
                                         DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", sure)
                .setNegativeButton("取消", cancel).show();
    }
}
