/*
 * Fetches the current user's billing rules and stores them through BillRuleUtil, doing nothing
 * when UserInfo holds no user id. Nothing is returned: the result is written using the Context
 * passed in.
 */
package com.example.bookadmin.requrest;

import android.content.Context;
import android.text.TextUtils;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.BillRuleBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.BillRuleUtil;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FreightRequest {
    /**
     * 判断是否需要运费的
     */
    public static void requestFreight(final Context context) {
        // Both an empty id and the literal text "null" count as no user, so the method returns
        // without sending any request.
        if (TextUtils.isEmpty(UserInfo.getInstance().getUserId()) || "null".equals(UserInfo.getInstance().getUserId())) {
            return;
        }
        // device is fixed to "1" in both the token and the body.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("device", "1")
                .build();
        // The body's id is read from UserInfoCache through the context, whereas the token above
        // used the id from UserInfo.
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/get_sys")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfoCache.getUserId(context))
                .addParams("device", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("当前用户的减免信息="+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    // Only a 200 response is stored: data is parsed into a BillRuleBean and handed
                    // with the context to BillRuleUtil.putBillMsg, while other codes write
                    // nothing.
                    if (code == 200) {
                        BillRuleBean bean = GsonUtil.GsonToBean(data, BillRuleBean.class);
                        BillRuleUtil.putBillMsg(context, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
