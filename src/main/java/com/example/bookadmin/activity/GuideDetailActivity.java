/*
 * Loads one reading guide by its id and shows it in the shared text-detail layout. It queries the
 * guide list filtered by that id and uses the first entry.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.GuideBean;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导读详情：显示一篇导读的名字和内容（extra id = intr_id）
 */
public class GuideDetailActivity extends BaseActivity {
    private TextView tvTitle, tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("导读");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        loadGuide(getIntent().getStringExtra("id"));
    }

    //按导读 id 查询导读列表，得到这一篇
    private void loadGuide(String intr_id) {
        // The id goes both into the key builder and as a plain form field.
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("intr_id", intr_id)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/introduction_list")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("intr_id", intr_id)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("导读详情=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        // "data" holds the guide array as JSON text, which Gson maps to GuideBean
                        // entries.
                        List<GuideBean> list = GsonUtil.GsonToArrayList(obj.getString("data"), GuideBean.class);
                        if (list.size() > 0) {
                            // The name is wrapped in book-title marks, so "Walden" shows as
                            // "《Walden》"; an empty list leaves the views unchanged.
                            tvTitle.setText("《" + list.get(0).getIntr_name() + "》");
                            tvContent.setText(list.get(0).getIntr_author());
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                }
            }
        });
    }
}
