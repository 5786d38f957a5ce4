/*
 * Starts a QQ login from the button and passes the SDK's result to a LoginListener, which decides
 * where the user goes next.
 */
package com.example.bookadmin.activity.logic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.bookadmin.R;
import com.example.bookadmin.listener.LoginListener;
import com.tencent.tauth.Tencent;

/**
 * 登录：QQ授权，结果交给 LoginListener（已绑定进首页，未绑定进 NewLoginActivity）
 */
public class LoginActivity extends AppCompatActivity {

    private static final String QQ_APP_ID = "QQ_APP_ID";

    private Tencent mTencent;
    private LoginListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The SDK instance is bound to the application context and the configured app id, and is
        // shared with the listener.
        mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        loginListener = new LoginListener(this, mTencent);
        findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "all" asks for every permission scope; the outcome is delivered to
                // loginListener.
                mTencent.login(LoginActivity.this, "all", loginListener);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ login returns through this activity's result, so it must be forwarded here for
        // loginListener to be called at all.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
}
