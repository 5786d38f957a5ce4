package com.example.bookadmin.bean;

/**
 * 第三方平台（QQ）的用户资料，登录时 LoginListener 取 platformUserInfo
 */
public class PlatformUserInfo {

    /**
     * Created once at class load and shared across the app.
     */
    public static PlatformUserInfo platformUserInfo = new PlatformUserInfo();
}
