/*
 * Fetches one long review by its id and fills a shared text-detail layout with it. The review's
 * title, author, relative time, text and a star image are shown. The response carries the reviews
 * as JSON text nested inside "data", which is parsed in two steps before Gson maps the list.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.BookLongComments;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.FormatCurrentData;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.TimeUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书评详情：显示一篇书评（extra longreviews = le_id）
 */
public class CommentDetailActivity extends BaseActivity {
    /**
     * Indexed by rating, so positions 0 to 5 map to images with that many stars.
     */
    private static final int[] STARS = {R.mipmap.rr_star0, R.mipmap.rr_star1, R.mipmap.rr_star2,
            R.mipmap.rr_star3, R.mipmap.rr_star4, R.mipmap.rr_star5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("书评");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadReview(getIntent().getStringExtra("longreviews"));
    }

    private void loadReview(String le_id) {
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("longreviews", le_id)
                .build();
        OkHttpUtils.post().url("https://www.shelf-service.example/Bookadmin/Admin/Wxapi/reviews")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("longreviews", le_id)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("书评详情=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        // "data" is read as a string and parsed again, because the reviews array
                        // sits inside that inner object.
                        String reviews = new JSONObject(obj.getString("data")).getString("reviews");
                        List<BookLongComments> list = GsonUtil.GsonToArrayList(reviews, BookLongComments.class);
                        // Only the first review is shown; an empty list leaves the layout blank.
                        if (list.size() > 0) {
                            show(list.get(0));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                }
            }
        });
    }

    private void show(BookLongComments review) {
        ((TextView) findViewById(R.id.tv_title)).setText(review.getLe_title());
        String name = review.getU_nickname();
        ((TextView) findViewById(R.id.tv_author)).setText(name != null && !name.equals("") ? name : review.getU_name());
        ((TextView) findViewById(R.id.tv_time)).setText(FormatCurrentData.getTimeRange(TimeUtils.stampToDate(review.getLe_intime())));
        ((TextView) findViewById(R.id.tv_content)).setText(review.getLe_text());
        ImageView star = (ImageView) findViewById(R.id.iv_star);
        star.setVisibility(View.VISIBLE);
        // A rating outside 0–5 is clamped: 7 shows STARS[5] and -1 shows STARS[0].
        int mark = Integer.valueOf(review.getLe_mark());
        star.setImageResource(STARS[Math.max(0, Math.min(5, mark))]);
    }
}
