/*
 * Reads the running app's own version code and version name from PackageManager by its own package
 * name.
 */
package com.example.bookadmin.requrest;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetAppCode {

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives -1 here and null in getVerName, never an exception.
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
