/*
 * Handles the result of a QQ login through the Tencent SDK and turns it into an app session.
 * onComplete reads the openid, access token and expiry, installs them on the shared Tencent object
 * and asks for the QQ profile. iUiListener stores nickname, avatar URL and gender in fields, then
 * starts a thread that runs isBundle. isBundle posts the openid and app number to the
 * tripartite_login endpoint. Depending on the response code it either fills the UserInfo
 * singleton, caches it and opens MainActivity, or opens NewLoginActivity. The fields written by
 * the two callbacks are read later by isBundle, so that order must hold.
 */
package com.example.bookadmin.listener;

import android.content.Context;
import android.content.Intent;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.activity.logic.NewLoginActivity;
import com.example.bookadmin.bean.PlatformUserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.SharedPreferenceUtil;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements IUiListener {

    private PlatformUserInfo userInfo;
    private Context context;
    private SpotsDialog spotsDialog;
    private Tencent mTencent;// QQ对象
    /**
     * Filled from the QQ profile by iUiListener and copied into intent extras in isBundle; a
     * missing profile key throws and leaves that field and the ones after it unset.
     */
    private String nickName;
    private String iconUrl;
    private String sex;
    /**
     * Gender code stored into UserInfo: gender "男" gives 2, "女" gives 1, anything else 0; it stays
     * 0 if parsing fails before gender is read.
     */
    private int sexNum;
    /**
     * QQ openid from the login response, used as the tripartite request parameter and as the
     * openid extra.
     */
    private String tripartite;

    /**
     * The context is an Activity, so the later startActivity calls need no new-task flag.
     */
    public LoginListener(LoginActivity context, Tencent tencent) {
        this.context = context;
        mTencent = tencent;
    }

    @Override
    public void onComplete(Object o) {
        userInfo = PlatformUserInfo.platformUserInfo;
        ToastUtils.showShortToast(context, "登录成功！");
        LogUtils.i("调用了LoginListener中的完成方法");
        try {
            // A response missing openid, access_token or expires_in throws here; the catch only
            // prints, so no profile request is sent and nothing else happens.
            JSONObject jsonObject = new JSONObject(o.toString());
            tripartite = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            // Openid and token must be set before getQQToken so the profile request carries them.
            mTencent.setOpenId(tripartite);
            mTencent.setAccessToken(accessToken, expires);
            UserInfo info = new UserInfo(context, mTencent.getQQToken());
            info.getUserInfo(iUiListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        closeDialog();
        ToastUtils.showShortToast(context, "登录出错！");
        LogUtils.i("o.toString() ------------------------->        " + uiError.toString());
    }

    @Override
    public void onCancel() {
        // Cancel only hides the dialog; no toast or navigation follows.
        closeDialog();
    }

    /**
     * 弹出框显示加载的时候
     */
    public void closeDialog() {
        // Does nothing while spotsDialog is null or already hidden, so it can be called from every
        // exit path.
        if (spotsDialog != null) {
            if (spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
        }
    }


    /**
     * 获得用户昵称与照片
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtils.i("获取信息完成=" + o.toString());
            try {
                // Keys are read in order, so a missing gender still leaves nickname and iconUrl
                // set.
                JSONObject jsonObject = new JSONObject(o.toString());
                nickName = jsonObject.getString("nickname");
                iconUrl = jsonObject.getString("figureurl_qq_1");
                sex = jsonObject.getString("gender");
                if ("男".equals(sex)) {
                    sexNum = 2;
                } else if ("女".equals(sex)) {
                    sexNum = 1;
                } else {
                    sexNum = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // isBundle runs even when parsing failed; tripartite was already set by the outer
            // onComplete, but the profile fields may be null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isBundle();
                }
            }).start();

        }

        // A profile failure only logs, so no bind check or navigation happens.
        @Override
        public void onError(UiError uiError) {
            LogUtils.i("获取信息失败=" + uiError.toString());
        }

        @Override
        public void onCancel() {

        }
    };

    //判断是否绑定过了

    public void isBundle() {
        LogUtils.i("tripartite  " + tripartite);
        // The token is built from the same number, tripartite and code values posted below;
        // changing one list without the other makes them differ.
        String MD5Token = requestSetTools.getInstence()
                .addParams("number", String.valueOf((BookApplication.getInstance().getNumber())))
                .addParams("tripartite", tripartite)
                .addParams("code", "1")
                .build();

        OkHttpUtils.post().url("https://www.bookcase.example/Bookadmin/Admin/Wxapi/tripartite_login")
                .addParams("token", MD5Token)
                .addParams("number", String.valueOf((BookApplication.getInstance().getNumber())))
                .addParams("tripartite", tripartite)
                .addParams("code", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String s, int i) {
                LogUtils.i("QQ登录请求判断是否绑定" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 200 fills the user record and opens MainActivity, 201 opens
                    // NewLoginActivity with the QQ profile, and any other code does nothing.
                    int code = jsonObject.getInt("code");
                    // data is read as a string before the code check so either branch can pass it
                    // on as an extra.
                    String data = jsonObject.getString("data");
                    if (code == 200) {
                        JSONObject json = new JSONObject(data);
                        com.example.bookadmin.bean.UserInfo.getInstance().setNickname(json.getString("nickname"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setId(json.getString("id"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setUserId(json.getString("id"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setHeadPic(json.getString("header"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setName(json.getString("name"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setPhone(json.getString("phone"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setMoney(json.getString("money"));
                        // A non-numeric credibility throws NumberFormatException, which the
                        // JSONException catch below does not handle.
                        com.example.bookadmin.bean.UserInfo.getInstance().setCredibility(Integer.valueOf(json.getString("credibility")));
                        // Sex comes from the QQ profile's sexNum, not from the server response.
                        com.example.bookadmin.bean.UserInfo.getInstance().setSex(sexNum);
                        com.example.bookadmin.bean.UserInfo.getInstance().setCode(json.getString("code"));
                        com.example.bookadmin.bean.UserInfo.getInstance().setCcid(json.getString("ccid"));

                        // An empty blid skips the library binding. For example, blid "12" with a
                        // stored locationId of "-1" writes "12" to preferences, sets it on the
                        // application and stores 12 as an int, since getInt parses numeric
                        // strings.
                        if (!json.getString("blid").isEmpty()) {
                            String blid = json.getString("blid");

                            String locationId = (String) SharedPreferenceUtil.get(context, "locationId", "-1");

                            if (!locationId.equals(blid)) {
                                SharedPreferenceUtil.put(context, "locationId", blid);
                            }

                            BookApplication.getInstance().setLibAddressId(blid);
                            com.example.bookadmin.bean.UserInfo.getInstance().setBlid(json.getInt("blid"));
                        }

                        LogUtils.i("判断绑定信息=" + com.example.bookadmin.bean.UserInfo.getInstance().toString());
                        //登录成功需要本地缓存用户信息
                        UserInfoCache.saveCache(context);
                        // The cache is saved just above, after every setter has run, so it holds
                        // the full record; the extras repeat the raw data and the QQ profile.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("sex", sex);
                        intent.putExtra("header", iconUrl);
                        intent.putExtra("nickname", nickName);
                        intent.putExtra("data", data);
                        intent.putExtra("openid", tripartite);
                        context.startActivity(intent);

                    } else if (code == 201) {
                        // Receives the same extras as MainActivity, but no UserInfo fields are set
                        // and no cache is saved.
                        Intent intent = new Intent(context, NewLoginActivity.class);
                        intent.putExtra("sex", sex);
                        intent.putExtra("header", iconUrl);
                        intent.putExtra("nickname", nickName);
                        intent.putExtra("data", data);
                        intent.putExtra("openid", tripartite);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; no screen is opened.
                super.onError(call, e, id);
                LogUtils.i("QQ登录请求判断绑定错误" + e.toString());
            }
        });
    }

}
