/*
 * Takes a keyword from the search button or the keyboard's search action. It stores the keyword as
 * the last search, hands it to the results screen, then closes itself.
 */
package com.example.bookadmin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.tools.utils.ToastUtils;

/**
 * 输入关键字搜索图书：记下这次搜索（SharedPreferences "history" 的 "lastHistory"，首页搜索框拿它做提示），
 * 然后打开 SearchResultActivity（extra "search"）。空关键字不搜索。
 */
public class SearchActivity extends BaseActivity {

    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        edit = (EditText) findViewById(R.id.edit_search);
        // The last stored keyword becomes the hint, with a fixed prompt when nothing has been
        // stored yet.
        edit.setHint(getSharedPreferences("history", Context.MODE_PRIVATE).getString("lastHistory", "请输入要搜索图书"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other actions return false so the
                // keyboard handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Trimming first means a keyword made only of spaces counts as empty.
        String keyword = edit.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastUtils.showShortToast(this, "请输入要搜索的内容");
            return;
        }
        // apply writes the preference in the background, so the results screen starts without
        // waiting on disk.
        getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString("lastHistory", keyword).apply();
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("search", keyword);
        startActivity(intent);
        // Finishing means Back from the results goes past this screen instead of returning to it.
        finish();
    }
}
