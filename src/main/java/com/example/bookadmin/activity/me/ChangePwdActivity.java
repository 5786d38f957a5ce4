/*
 * Changes the signed-in user's password. Both fields are checked, then the old and new values are
 * posted with the user id from UserInfo and a token built from the same values. A busy dialog
 * covers the request, and every reply closes it.
 */
package com.example.bookadmin.activity.me;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码 + 新密码
 */
public class ChangePwdActivity extends BaseActivity {

    private EditText etOld;
    private EditText etNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etOld = (EditText) findViewById(R.id.et_old_pwd);
        etNew = (EditText) findViewById(R.id.et_new_pwd);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd(etOld.getText().toString().trim(), etNew.getText().toString().trim());
            }
        });
    }

    private void changePwd(String oldPwd, String newPwd) {
        // Either field being empty after trimming stops here with one shared message, before any
        // dialog or request.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShortToast(this, "密码不能为空");
            return;
        }
        showDailog("正在提交...");
        // number comes from BookApplication and is sent as text in both the token and the form.
        String number = String.valueOf(BookApplication.getInstance().getNumber());
        // The token builder gets the same four name/value pairs, in the same order, that are
        // posted with it below.
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("old_password", oldPwd)
                .addParams("new_password", newPwd)
                .build();
        OkHttpUtils.post().url("https://www.bookcase.example/Bookadmin/Admin/Wxapi/change_password")
                .addParams("token", token)
                .addParams("number", number)
                .addParams("id", UserInfo.getInstance().getUserId())
                .addParams("old_password", oldPwd)
                .addParams("new_password", newPwd)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("修改密码=" + response);
                // The dialog is closed before parsing, so it disappears even when the reply is not
                // valid JSON, which only prints a stack trace.
                dismissDailog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A 200 code means the change was accepted and the screen closes. Otherwise
                    // the server's "value" message is shown and the form stays open for another
                    // try.
                    if (obj.getInt("code") == 200) {
                        ToastUtils.showShortToast(ChangePwdActivity.this, "修改成功");
                        finish();
                    } else {
                        ToastUtils.showShortToast(ChangePwdActivity.this, obj.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures show a fixed message, since no server text is available.
                super.onError(call, e, id);
                dismissDailog();
                ToastUtils.showShortToast(ChangePwdActivity.this, "修改失败");
            }
        });
    }
}
