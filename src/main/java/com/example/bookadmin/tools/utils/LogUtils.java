/*
 * Writes info, debug and error messages to Android's Log under one tag.
 */
package com.example.bookadmin.tools.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "BookAdmin";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
