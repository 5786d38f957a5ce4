// Stand-in for the QQ open SDK's user-profile request (not served by any registry; QQ sign-in
// is not rebuilt): answers, on the main thread, with the local account's nickname, gender and
// picture fields once the token holds an openid, and with an error otherwise.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public static final String LOCAL_NICKNAME = "本地QQ用户";
    public static final String LOCAL_GENDER = "男";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean signedIn = token != null && token.getOpenId() != null;
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", LOCAL_NICKNAME);
            response.put("gender", LOCAL_GENDER);
            // The picture fields are empty strings here, where the QQ SDK gives image URLs.
            response.put("figureurl_qq_1", "");
            response.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(-1, "not signed in", null));
                }
            }
        });
    }
}
