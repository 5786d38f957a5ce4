/*
 * Displays an article in one of two modes. An article with a non-empty "source" opens that address
 * in a web view and hides the text area. Any other article is fetched by id, and its title, author
 * name and body are set into text views.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.requrest.ArticlesBiz;
import com.example.bookadmin.tools.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情：html文章（带 source）用WebView打开，其它文章按 id 请求正文显示
 */
public class ArticlesInfoActivity extends BaseActivity {
    private TextView tvTitle, tvAuthor, tvTxt;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvTxt = (TextView) findViewById(R.id.tv_txt);
        webView = (WebView) findViewById(R.id.webview);

        String source = getIntent().getStringExtra("source");
        if (!TextUtils.isEmpty(source)) {
            findViewById(R.id.sv_text).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(source);
        } else {
            loadText(getIntent().getStringExtra("id"));
        }
    }

    private void loadText(String id) {
        // Reads the response as JSON itself: a non-200 code or a parse failure is routed to
        // errorMsg.
        ArticlesBiz.getInstance().requestDetailArticles(id, new ArticlesBiz.ArtclesInfo() {
            @Override
            public void success(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.getInt("code") != 200) {
                        errorMsg(obj.getString("value"));
                        return;
                    }
                    JSONObject data = obj.getJSONObject("data");
                    tvTitle.setText(data.getString("title"));
                    tvAuthor.setText(data.getString("authorname"));
                    tvTxt.setText(data.getString("txt"));
                } catch (JSONException e) {
                    errorMsg(e.toString());
                }
            }

            @Override
            public void errorMsg(String msg) {
                // The message passed in is ignored; every failure shows the same toast.
                ToastUtils.showShortToast(ArticlesInfoActivity.this, "文章获取失败");
            }
        });
    }
}
