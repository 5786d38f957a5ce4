/*
 * Holds app-wide state for the library client. On startup it publishes itself through a static
 * accessor, sets up the image libraries and the local database, and copies the screen size into
 * Contants. It then restores the cached user and the saved library location, and requests freight
 * data. Other classes read the client number, the request key and the library id from the
 * instance.
 */
package com.example.bookadmin;

import android.app.Application;
import android.util.DisplayMetrics;

import com.example.bookadmin.requrest.FreightRequest;
import com.example.bookadmin.requrest.SharedPreferenceUtil;
import com.example.bookadmin.sqlite.DBUtils;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BookApplication extends Application {
    /** 客户端编号：每个请求都带上的 number */
    private static final String NUMBER = "1";

    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static BookApplication instance;
    private String libAddressId;

    public static BookApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so anything they start can already reach
        // getInstance.
        instance = this;
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DBUtils.getInstance().creads(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Contants.displayWidth = dm.widthPixels;
        Contants.displayHeight = dm.heightPixels;

        UserInfoCache.restore(this);
        // When no location was saved, the stored "-1" becomes the value, and
        // Contants.getLibAddressId maps it to its default library.
        libAddressId = (String) SharedPreferenceUtil.get(this, "locationId", "-1");
        FreightRequest.requestFreight(this);
    }

    public String getNumber() {
        return NUMBER;
    }

    public String getKey() {
        // Passes only the fixed client number to requestSetTools.
        return requestSetTools.getInstence().addParams("number", NUMBER).build();
    }

    public String getLibAddressId() {
        return libAddressId;
    }

    public void setLibAddressId(String libAddressId) {
        this.libAddressId = libAddressId;
    }
}
