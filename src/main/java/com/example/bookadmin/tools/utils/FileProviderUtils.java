/*
 * Launches the system package installer for an APK file, using a content URI on Android 7.0 and
 * later and a file URI before that.
 */
package com.example.bookadmin.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    //安装apk
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the file goes through FileProvider under the
        // com.example.bookadmin.fileprovider authority, and the read grant lets the installer open
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0+以上版本使用FileProvider适配
            Uri apkUri = FileProvider.getUriForFile(context, "com.example.bookadmin.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            //7.0以下还是原来的方法
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Starting an activity from a context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //    一般定义为包名+".provider"
    public static String getFileProviderName(Context context) {
        // Builds the authority from the runtime package name, so a package a.b yields
        // a.b.provider.
        return context.getPackageName() + ".provider";
    }
}
