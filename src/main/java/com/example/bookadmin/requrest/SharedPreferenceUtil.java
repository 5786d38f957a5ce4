/*
 * Stores and reads single values in the private "share_data" preferences file; the type of the
 * default passed to get picks the getter, so it must match the type used in put.
 */
package com.example.bookadmin.requrest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的键值（int 或 String）
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything but an Integer becomes text: put(ctx, "flag", true) stores "true", and a
            // null value stores "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
