/*
 * Shared constants and screen metrics. The screen size is filled in by BookApplication at startup,
 * and the current library id falls back to a default.
 */
package com.example.bookadmin;

import android.content.Context;

public class Contants {
    /** 未登录时使用的默认图书馆 */
    public static final String DEFAULT_LIB_ADDRESS = "1";
    /** 满减金额 */
    public static final int FULL_CUT = 0;
    /** 运费 */
    public static final int CARRIAGE = 0;

    public static int displayWidth;
    public static int displayHeight;
    public static String PUBSICPIC;

    public static String getLibAddressId() {
        String id = BookApplication.getInstance().getLibAddressId();
        // Null or "-1" (nothing saved) gives DEFAULT_LIB_ADDRESS "1"; any other id, such as "7",
        // is returned unchanged.
        return id == null || "-1".equals(id) ? DEFAULT_LIB_ADDRESS : id;
    }

    public static String getAppPtah(Context context) {
        // The package name with a leading slash, for example "/com.example.bookadmin".
        return "/" + context.getPackageName();
    }
}
