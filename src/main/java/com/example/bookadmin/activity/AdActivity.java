/*
 * Shows one home-screen ad in a single layout whose title, image, web and text views are revealed
 * only when the matching data is present. An inline value is rendered at once. An ad id instead
 * triggers a fetch of the ad list for the current user, and the matching entry is rendered through
 * the same show method.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.HomeAdBean;
import com.example.bookadmin.requrest.MainDataBiz;
import com.example.bookadmin.tools.UserInfoCache;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 首页广告详情。extra "value"（ad_type 3）：广告带的内容，是网址就打开网页，否则显示文字；
 * extra "id"（ad_type 1）：从首页广告列表（home_adver）里找到这条广告，显示图片、标题和文字。
 */
public class AdActivity extends BaseActivity {

    private Toolbar toolbar;
    private SimpleDraweeView image;
    private TextView title, text;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image = (SimpleDraweeView) findViewById(R.id.drawee_view);
        title = (TextView) findViewById(R.id.tv_title);
        text = (TextView) findViewById(R.id.tv_text);
        webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps page navigation inside this view instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        String value = getIntent().getStringExtra("value");
        final String id = getIntent().getStringExtra("id");
        // "value" wins when both extras are present; with neither, the page stays blank.
        if (value != null) {
            show(null, null, value);
        } else if (id != null) {
            MainDataBiz.getInstance().getHomeAdver(UserInfoCache.getUserId(this), new MainDataBiz.HomeAd() {
                @Override
                public void success(ArrayList<HomeAdBean> data) {
                    // Linear scan that takes the first ad whose id matches; an empty list falls
                    // through to the ended message.
                    for (HomeAdBean ad : data) {
                        if (id.equals(ad.getAd_id())) {
                            show(ad.getAd_value(), ad.getAd_img(), ad.getAd_text());
                            return;
                        }
                    }
                    text.setText("活动已结束");
                }

                @Override
                public void errorMsg(String error) {
                    text.setText("活动已结束");
                }
            });
        }
    }

    private void show(String adTitle, String img, String content) {
        if (adTitle != null) {
            toolbar.setTitle(adTitle);
            title.setText(adTitle);
            title.setVisibility(View.VISIBLE);
        }
        if (img != null) {
            // img is a path appended to a fixed media host before loading.
            image.setImageURI("https://www.media-host.example" + img);
            image.setVisibility(View.VISIBLE);
        }
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(content);
        } else {
            text.setText(content);
        }
    }
}
