/*
 * Reads the form when the submit button is pressed and checks the title. It then posts the form
 * with a token that requestSetTools builds from the same values. A busy dialog covers the request
 * and is closed on every reply before the result is shown, and a success code closes the screen.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 图书登记：馆里没有的书，填上书名（必填）、作者、出版社交给图书馆。
 * 和意见反馈走同一个接口 user_advice，type "2" 表示图书登记（反馈是 "1"）。
 */
public class NeedRegisterActivity extends BaseActivity {

    private EditText etName, etAuthor, etPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        etAuthor = (EditText) findViewById(R.id.et_author);
        etPublish = (EditText) findViewById(R.id.et_publish);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        // Only the title is checked. A blank title shows a toast and nothing is sent, while author
        // and publisher may stay empty.
        if (name.isEmpty()) {
            ToastUtils.showShortToast(this, "请输入书名");
            return;
        }
        // Empty fields still keep their labels; e.g. author "A" and no publisher gives
        // "作者：A；出版社：".
        String intro = "作者：" + etAuthor.getText().toString().trim() + "；出版社：" + etPublish.getText().toString().trim();
        String number = String.valueOf(BookApplication.getInstance().getNumber());
        String userId = UserInfoCache.getUserId(this);
        // The token builder gets the same five name/value pairs, in the same order, that are
        // posted with it below.
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("id", userId)
                .addParams("title", name)
                .addParams("intro", intro)
                .addParams("type", "2")
                .build();
        showDailog("提交中...");
        OkHttpUtils.post()
                .url("https://www.bookcase.example/Bookadmin/Admin/Wxapi/user_advice")
                .addParams("token", token)
                .addParams("number", number)
                .addParams("id", userId)
                .addParams("title", name)
                .addParams("intro", intro)
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("图书登记：" + response);
                        // The dialog is closed before parsing, so it goes away even when the reply
                        // is not valid JSON.
                        dismissDailog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any code other than 200 counts as failure and leaves the form filled
                            // in for another try. A reply that is not JSON or lacks "code" only
                            // prints a stack trace.
                            if (obj.getInt("code") == 200) {
                                ToastUtils.showShortToast(NeedRegisterActivity.this, "提交成功");
                                finish();
                            } else {
                                ToastUtils.showShortToast(NeedRegisterActivity.this, "提交失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or transport failures land here and show the same failure toast
                        // as a non-200 reply.
                        super.onError(call, e, id);
                        dismissDailog();
                        ToastUtils.showShortToast(NeedRegisterActivity.this, "提交失败");
                    }
                });
    }
}
