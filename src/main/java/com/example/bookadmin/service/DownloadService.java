/*
 * Started service with no binding. Each start downloads the file at the "url" extra into app
 * storage as bookadmin.apk and hands it to FileProviderUtils.installApk. It stops itself whether
 * the download succeeds or fails.
 */
package com.example.bookadmin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.FileCallBack;
import com.example.bookadmin.tools.utils.FileProviderUtils;
import com.example.bookadmin.tools.utils.LogUtils;

import java.io.File;

import okhttp3.Call;

/**
 * 下载新版本的 apk（extra "url"），下载完成后安装
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra stops the service at once.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is the fallback.
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        // The fixed file name means each download overwrites the previous one.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), "bookadmin.apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("下载失败：" + e);
                stopSelf();
            }

            @Override
            public void onResponse(File response, int id) {
                FileProviderUtils.installApk(DownloadService.this, response);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
