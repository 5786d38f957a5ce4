/*
 * Fetches the logged-in account's membership text and its QQ, WeChat and Weibo binding flags in
 * one POST, and reports them through MineBangding on the main thread. The cached user id and the
 * app number go both into the token built by requestSetTools and into the form body. Each outcome
 * ends in one callback call: success for code 200 with all fields present, and error otherwise.
 */
package com.example.bookadmin.requrest;

import android.content.Context;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号的会员信息和第三方账号（QQ、微信、微博）绑定状态
 */
public class ConnectBiz {

    public static void checkConnectAccount(Context context, final MineBangding callback) {
        String userId = UserInfoCache.getUserId(context);
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", userId)
                .build();
        // This host differs from the api host used by BookAttrBiz and BookTypeBiz.
        OkHttpUtils.post()
                .url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/connect_account")
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("token", token)
                .addParams("id", userId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("------会员信息和绑定状态-----------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    // value holds the server's message and becomes the error text for non-200
                    // codes.
                    if (code == 200) {
                        JSONObject data = obj.getJSONObject("data");
                        // All five fields are read before success is called, so a missing field
                        // produces error with the JSONException text rather than a partial
                        // success.
                        callback.success(data.getString("vip_msg"), data.getInt("gomember"),
                                data.getInt("qq"), data.getInt("wx"), data.getInt("wb"));
                    } else {
                        callback.error(value);
                    }
                } catch (JSONException e) {
                    callback.error(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // super logs the failed url, and the exception text then goes to error; this also
                // covers non-2xx statuses that RequestCall turns into an IOException.
                super.onError(call, e, id);
                callback.error(e.toString());
            }
        });
    }

    public interface MineBangding {
        /**
         * @param msg      会员说明，可含 font 标签，没有会员时为空
         * @param gomember 1 表示还没有会员套餐
         * @param qqstate  1 表示已绑定，0 未绑定
         */
        void success(String msg, int gomember, int qqstate, int wxstate, int wbstate);

        void error(String msg);
    }
}
