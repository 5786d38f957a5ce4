/*
 * Loads what the current user has on loan. It posts the device number and user id, signed with a
 * token over the same two pairs. It unpacks the reply's data object into a list of books, a
 * renewed subset, the balance, system settings, and the day and cycle limits. A non-200 code, a
 * missing key or a network error each end in noInbookQueryResult, so the callback gets either the
 * full result or that one signal.
 */
package com.example.bookadmin.requrest;

import android.content.Context;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.InBookBean;
import com.example.bookadmin.bean.SysBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.interf.InbookRequestCallback;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InBookBiz {

    /**
     * 查询用户手中的书：books 为正在借阅的书，renew 为其中续借的书，
     * 以及余额、系统设置、最长借阅天数和周期
     */
    public static void loadInBook(Context context, final InbookRequestCallback callback) {
        // The token pairs must match the form fields below; requestSetTools drops null values, so
        // a null user id is left out of the signature.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/user_inbook")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("id", UserInfo.getInstance().getUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("用户手中的书=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // The result is unused, but the call still throws when "value" is absent,
                    // which sends that reply to noInbookQueryResult.
                    obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        // data holds a nested JSON object; each getString or getInt below throws
                        // if its key is missing, so one absent field loses the whole result.
                        JSONObject inbook = new JSONObject(data);
                        List<InBookBean> books = GsonUtil.GsonToArrayList(inbook.getString("books"), InBookBean.class);
                        List<InBookBean> renew = GsonUtil.GsonToArrayList(inbook.getString("renew"), InBookBean.class);
                        SysBean sys = GsonUtil.GsonToBean(inbook.getString("sys"), SysBean.class);
                        callback.handleInbookQueryResult(books, renew, inbook.getString("money"), sys,
                                inbook.getInt("day"), inbook.getInt("cycle"));
                    } else {
                        callback.noInbookQueryResult();
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                    callback.noInbookQueryResult();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                callback.noInbookQueryResult();
            }
        });
    }
}
