/*
 * Works with ShareSDK third-party login platforms: removeAccount clears the authorization of the
 * platform named in the UserInfo singleton, and operationDB reads the token, user id and nickname
 * from QZone's stored data and the unionid from WeChat's, discarding each value.
 */
package com.example.bookadmin.tools.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.bookadmin.bean.UserInfo;

import java.util.HashMap;

public class ThirdUtil {

    public static void removeAccount() {
        String platformName = UserInfo.getInstance().getPlatformName();
        // The null check and isAuthValid guard skip removal when no platform is found or it holds
        // no valid authorization.
        Platform plat = ShareSDK.getPlatform(platformName);
        if(plat !=null && plat.isAuthValid()){
            // The listener is attached after removal starts and only logs which callback fired.
            plat.removeAccount(true);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    LogUtils.i("onComplete");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    LogUtils.i("onError");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    LogUtils.i("onCancel");
                }
            });
        }
    }

    private void operationDB(){
        // 根据插件名称得到插件实例
        Platform qzone = ShareSDK.getPlatform(QZone.NAME); // 平台名称传入参数即可
// 得到授权的Token
        qzone.getDb().getToken();
// 得到用户ID
        qzone.getDb().getUserId();
        // 得到昵称
        qzone.getDb().getUserName();
// 第三方平台的实例中getDb()的方法返回值中存放的有登录用户的所有信息
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
// 微信使用unionid获取对应的值
        wechat.getDb().get("unionid");
    }

}
