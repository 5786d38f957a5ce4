/*
 * Finishes a first-time QQ login by binding the QQ identity to a phone number and password. The
 * profile fields arrive as intent extras from the login step, are shown on screen, and are sent
 * with the bind request. On success, saveUser stores the returned account and the user goes to
 * MainActivity with the same extras plus the server's data.
 */
package com.example.bookadmin.activity.logic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.SharedPreferenceUtil;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ首次登录（tripartite_login 返回 201）后完善账号：填手机号和密码，把这个QQ绑定到账号上
 */
public class NewLoginActivity extends BaseActivity {

    private String sex;
    private String header;
    private String nickname;
    private String openid;
    private EditText etPhone;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // Any of these extras may be absent and then stays null; header is only loaded into the
        // image when it is non-empty.
        sex = getIntent().getStringExtra("sex");
        header = getIntent().getStringExtra("header");
        nickname = getIntent().getStringExtra("nickname");
        openid = getIntent().getStringExtra("openid");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
        if (!TextUtils.isEmpty(header)) {
            ImageLoader.getInstance().displayImage(header, (ImageView) findViewById(R.id.iv_header));
        }
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(etPhone.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        });
    }

    private void bind(String phone, String password) {
        // Phone is checked before password, so with both empty only the phone prompt appears; the
        // caller has already trimmed both inputs.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, "请输入密码");
            return;
        }
        showDailog("正在绑定...");
        String number = String.valueOf(BookApplication.getInstance().getNumber());
        // The token builder gets the same seven name/value pairs, in the same order, that are
        // posted with it; code is always "1".
        String token = requestSetTools.getInstence()
                .addParams("number", number)
                .addParams("tripartite", openid)
                .addParams("code", "1")
                .addParams("phone", phone)
                .addParams("password", password)
                .addParams("nickname", nickname)
                .addParams("header", header)
                .build();
        OkHttpUtils.post().url("https://www.bookcase.example/Bookadmin/Admin/Wxapi/tripartite_bind")
                .addParams("token", token)
                .addParams("number", number)
                .addParams("tripartite", openid)
                .addParams("code", "1")
                .addParams("phone", phone)
                .addParams("password", password)
                .addParams("nickname", nickname)
                .addParams("header", header)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("QQ绑定账号" + response);
                // Closed before parsing, so the dialog also disappears when the reply cannot be
                // parsed.
                dismissDailog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // data is read before code is checked, so a reply without a "data" field goes
                    // to the catch block instead of showing the server's message.
                    String data = obj.getString("data");
                    if (obj.getInt("code") == 200) {
                        // Saving first means the cache is already written when MainActivity
                        // starts.
                        saveUser(new JSONObject(data));
                        Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                        intent.putExtra("sex", sex);
                        intent.putExtra("header", header);
                        intent.putExtra("nickname", nickname);
                        intent.putExtra("data", data);
                        // A MainActivity that receives this intent in onNewIntent sees the
                        // "openid" extra and requests the freight rules.
                        intent.putExtra("openid", openid);
                        startActivity(intent);
                        // Finishing removes this screen, so Back from the home page does not
                        // return to the bind form.
                        finish();
                    } else {
                        // For non-200 replies the server's "value" text is shown as the error.
                        ToastUtils.showShortToast(NewLoginActivity.this, obj.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dismissDailog();
                ToastUtils.showShortToast(NewLoginActivity.this, "绑定失败");
            }
        });
    }

    /**
     * 与 LoginListener 登录成功时一样保存用户
     */
    private void saveUser(JSONObject json) throws JSONException {
        // Fills the shared UserInfo from the bind reply and then persists it. Each getString
        // throws JSONException if its key is missing, leaving only the fields set so far.
        UserInfo user = UserInfo.getInstance();
        user.setNickname(json.getString("nickname"));
        user.setId(json.getString("id"));
        // Both id and userId take the reply's "id".
        user.setUserId(json.getString("id"));
        user.setHeadPic(json.getString("header"));
        user.setName(json.getString("name"));
        user.setPhone(json.getString("phone"));
        user.setMoney(json.getString("money"));
        user.setCredibility(Integer.valueOf(json.getString("credibility")));
        // Sex is mapped from the QQ text: "男" gives 2, "女" gives 1, and anything else or null
        // gives 0.
        user.setSex("男".equals(sex) ? 2 : "女".equals(sex) ? 1 : 0);
        user.setCode(json.getString("code"));
        user.setCcid(json.getString("ccid"));
        String blid = json.getString("blid");
        // An empty blid leaves the stored location untouched. Otherwise it is written to
        // preferences and to the application, and getInt parses it as a number for UserInfo.
        if (!blid.isEmpty()) {
            SharedPreferenceUtil.put(this, "locationId", blid);
            BookApplication.getInstance().setLibAddressId(blid);
            user.setBlid(json.getInt("blid"));
        }
        // Saved last, so the cache holds every field set above.
        UserInfoCache.saveCache(this);
    }
}
