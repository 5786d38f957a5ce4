package com.example.bookadmin.tools.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.bookadmin.widget.MCCustomToast;

public class ToastUtils {

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as above, but shown for the long duration.
     */
    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A toast in the middle of the screen with an icon: type 1 the exclamation mark, 2 the tick
     * (see MCCustomToast.setType). duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
     */
    public static void showToastInCenter(Context context, int type, String text, int duration) {
        MCCustomToast toast = new MCCustomToast(context);
        toast.setType(type);
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
}
