/*
 * Opens the ShareSDK one-key share panel for a book, filling title, text, image, links and site
 * fields from the DetailBook and fixed strings.
 */
package com.example.bookadmin.tools.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.bookadmin.bean.DetailBook;

import java.util.HashMap;

/**
 * 分享图书
 */
public class ShareUtil {
    public static void showShare(Context context, DetailBook detailBook,String imPath) {
        // The title link, url and site url all point to the same share page with the book id as
        // the books query parameter, and the image URL is the site host followed directly by
        // getBs_photo(), so that path needs a leading slash.
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(detailBook.getBs_name());
        // titleUrl是标题的网络链接
        oks.setTitleUrl("https://www.library-share.example/Bookadmin/Admin/Wxapi/share_html.html?books="+detailBook.getBs_id());
        // text是分享文本
        oks.setText("我正在用阅读角分享这本很不错的图书："+detailBook.getBs_name());
        // imageUrl是图片的网络路径
        oks.setImageUrl("https://www.library-share.example"+detailBook.getBs_photo());
        // url是分享链接
        oks.setUrl("https://www.library-share.example/Bookadmin/Admin/Wxapi/share_html.html?books="+detailBook.getBs_id());
        // comment是对这条分享的评论
        oks.setComment("很好的一本书");
        // site是分享此内容的网站名称
        oks.setSite("阅读角");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://www.library-share.example/Bookadmin/Admin/Wxapi/share_html.html?books="+detailBook.getBs_id());

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 启动分享GUI
        oks.show(context);
    }
}
