/*
 * Shows a web page in an embedded WebView, loading the address passed in the "url" extra with
 * JavaScript turned on; the toolbar's navigation button closes the screen.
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
 * 讲书：在WebView中打开讲书人的录音页（extra url）
 */
public class ListenWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // 退出时停止页面里正在播放的声音
        webView.destroy();
        // The WebView is destroyed before the superclass teardown runs.
        super.onDestroy();
    }
}
