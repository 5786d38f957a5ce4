/*
 * Fetches the two parts of the feedback screen from the server: the list of question titles and an
 * HTML hint text. Both requests go through post, which signs them with a token built from the
 * device number. Both unwrap the same JSON envelope of code, value and data. A code of 200 hands
 * data to the caller's success, while any other code, a malformed body or a network failure ends
 * in error.
 */
package com.example.bookadmin.requrest;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.bean.QuestionBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：可选的问题标题和提示文字
 */
public class HintBiz {

    public interface QuestionHintCallback {
        void success(ArrayList<QuestionBean> list);

        void error(String error);
    }

    public interface HintCallback {
        void success(String msg);

        void error(String error);
    }

    /**
     * 问题标题列表
     */
    public static void requestQuestion(final QuestionHintCallback callback) {
        // The data field here is a JSON array, turned into QuestionBean objects.
        post("question_list", new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("问题列表=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // value and data are read before code is checked, so a reply missing either
                    // key goes to the catch. It then reports the JSONException text instead of the
                    // server's message, even with code 200.
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        // The cast holds because GsonUtil.GsonToArrayList builds an ArrayList.
                        callback.success((ArrayList<QuestionBean>) GsonUtil.GsonToArrayList(data, QuestionBean.class));
                    } else {
                        callback.error(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                callback.error(e.toString());
            }
        });
    }

    /**
     * 反馈页的提示（html）
     */
    public static void requestQuestionHint(final HintCallback callback) {
        post("question_hint", new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("反馈提示=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String msg = obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        // data is passed on unparsed, as the HTML text.
                        callback.success(data);
                    } else {
                        callback.error(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                callback.error(e.toString());
            }
        });
    }

    private static void post(String action, StringCallback callback) {
        // The token signs the same number pair the form carries, so the two must stay in step: a
        // field added to the form must be added to the token builder too.
        String number = String.valueOf(BookApplication.getInstance().getNumber());
        String token = requestSetTools.getInstence().addParams("number", number).build();
        OkHttpUtils.post().url("https://www.bookcase.example/Bookadmin/Admin/Wxapi/" + action)
                .addParams("number", number)
                .addParams("token", token)
                .build().execute(callback);
    }
}
