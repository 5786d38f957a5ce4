/*
 * Shows an agreement web page from the "strUrl" extra, and titles it by the "type" extra.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;

/**
 * 协议页面：显示 strUrl 的网页；type 1 充值协议，2 押金协议
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The default of 1 means any type other than 2, including a missing extra, shows the
        // recharge title.
        toolbar.setTitle(getIntent().getIntExtra("type", 1) == 2 ? "押金协议" : "充值协议");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("strUrl"));
    }
}
