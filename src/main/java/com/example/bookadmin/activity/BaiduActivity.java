/*
 * Opens a Baidu search for the "keyword" extra in a full-screen web view.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 百度搜索：在网页中搜索 extra keyword
 */
public class BaiduActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String keyword = getIntent().getStringExtra("keyword");
        try {
            // A missing keyword searches for an empty string. The keyword is URL-encoded as UTF-8,
            // so spaces and Chinese text survive in the query.
            webView.loadUrl("https://www.baidu.com/s?wd=" + URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
