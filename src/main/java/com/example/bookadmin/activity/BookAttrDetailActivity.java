package com.example.bookadmin.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 旧的图书详情页，只作为 CommentFragment 和 DescribeFragment 的宿主类型；没有页面打开它
 * （图书详情见 NewBookAttrDetailActivity），所以也没有加载框可关。
 */
public class BookAttrDetailActivity extends AppCompatActivity {

    //片段加载完成后关闭加载框
    public void closeDialog() {
    }
}
