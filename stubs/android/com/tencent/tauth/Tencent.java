// Stand-in for the QQ open SDK's entry point (not served by any registry; QQ sign-in is not
// rebuilt): login() asks for nothing and answers, on the main thread, with the one local
// account's openid/access_token/expires_in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String LOCAL_OPENID = "LOCALQQOPENID0001";
    public static final String LOCAL_ACCESS_TOKEN = "LOCALQQACCESSTOKEN0001";
    public static final String LOCAL_EXPIRES_IN = "7776000";

    private final QQToken token;

    private Tencent() {
        token = new QQToken();
    }

    /**
     * The app id is ignored here, though the QQ SDK registers the app with it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", LOCAL_OPENID);
            response.put("access_token", LOCAL_ACCESS_TOKEN);
            response.put("expires_in", LOCAL_EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /** login() already answered its listener, so there is no activity result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** The local account's user info needs only the openid, so the token is not kept. */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
