/*
 * Fetches the guide entries for one book and hands them to a GuideCallback. The token is built
 * from the device number and the book id, which are then sent again beside it.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.GuideBean;
import com.example.bookadmin.interf.GuideCallback;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideBiz {

    /**
     * bs_id is sent under the key books; the callback gets onGuideResult on 200 and onRequestError
     * otherwise.
     */
    public static void getGuideList(String bs_id,final GuideCallback callback){
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books",bs_id)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/introduction_list").addParams("token",token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books",bs_id)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("获取到导读列表="+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code==200){
                        // data holds the text of the response's data array, which is parsed into
                        // GuideBean items and cast to ArrayList for the callback.
                        ArrayList<GuideBean> list = (ArrayList<GuideBean>) GsonUtil.GsonToArrayList(data,GuideBean.class);
                        callback.onGuideResult(list);
                    }else {
                        // Any non-200 code is passed as its decimal string, so 521 becomes "521".
                        // Transport failures below pass the exception text instead, so callers see
                        // both kinds of failure through this one method.
                        callback.onRequestError(String.valueOf(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.i(e.toString());
                callback.onRequestError(e.toString());
            }
        });
    }
}
