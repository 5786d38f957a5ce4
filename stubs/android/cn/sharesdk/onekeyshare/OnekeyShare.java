// Stand-in for ShareSDK's one-key share (not served by any registry; share is not rebuilt):
// show() sends nothing, keeps the fields that were set as the last share shown (lastShown(), what a
// user would see on the sheet) and, on the main thread, reports success to the callback with them.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {

    private static HashMap<String, Object> lastShown;
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    /** The fields of the last share shown on this device, or null when none was. */
    public static synchronized HashMap<String, Object> lastShown() {
        return lastShown;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        final HashMap<String, Object> result = new HashMap<>(params);
        synchronized (OnekeyShare.class) {
            lastShown = new HashMap<>(params);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, result);
            }
        });
    }
}
