/*
 * Lets the user write a comment with a 1–5 star rating and posts it for the book in the "bs_id"
 * extra. Star taps update starNum and repaint the row. Send checks the text, then posts the
 * content, rating and user id, and returns RESULT_SENT on success. Subclasses change only the
 * toolbar title, through getTitleText.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论：内容和星级，发布成功后返回结果码 100
 */
public class EditCommentActivity extends BaseActivity implements View.OnClickListener {
    public static final int RESULT_SENT = 100;
    /**
     * STAR_IDS and stars share indexes: stars[i] is the view with id STAR_IDS[i].
     */
    private static final int[] STAR_IDS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
    private final ImageView[] stars = new ImageView[5];
    private EditText etContent;
    /**
     * A new comment starts at 5 stars, and onCreate draws them lit.
     */
    private int starNum = 5;
    private String bs_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        bs_id = getIntent().getStringExtra("bs_id");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < 5; i++) {
            stars[i] = (ImageView) findViewById(STAR_IDS[i]);
            stars[i].setOnClickListener(this);
        }
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_send).setOnClickListener(this);
        changeImg(starNum);
    }

    /**
     * Called from onCreate before the layout is filled, so an override must not depend on views.
     */
    protected String getTitleText() {
        return "写评论";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String content = etContent.getText().toString();
            // Only the exact empty string is refused, so text made of spaces is sent.
            if ("".equals(content)) {
                ToastUtils.showShortToast(this, "评价内容不能为空");
            } else {
                sendComment(content, String.valueOf(starNum));
            }
            return;
        }
        // Tapping the third star gives starNum 3, which lights stars[0] to stars[2] and dims the
        // last two.
        for (int i = 0; i < 5; i++) {
            if (v.getId() == STAR_IDS[i]) {
                starNum = i + 1;
                changeImg(starNum);
            }
        }
    }

    //点亮前 starNum 颗星
    private void changeImg(int starNum) {
        for (int i = 0; i < 5; i++) {
            stars[i].setBackgroundResource(i < starNum ? R.drawable.orange_star : R.drawable.default_star);
        }
    }

    private void sendComment(String contentStr, String score) {
        showDailog("正在发布...");
        String token = requestSetTools.getInstence()
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bsid", bs_id)
                .addParams("uid", UserInfo.getInstance().getUserId())
                .addParams("intor", contentStr)
                .addParams("score", score)
                .build();
        // The form fields repeat the values given to the key builder, with the built token added.
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/user_review")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("bsid", bs_id)
                .addParams("uid", UserInfo.getInstance().getUserId())
                .addParams("intor", contentStr)
                .addParams("score", score)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDailog();
                ToastUtils.showShortToast(getApplicationContext(), "发布书评失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDailog();
                LogUtils.i("发布评论=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    if (code == 200) {
                        ToastUtils.showShortToast(getApplicationContext(), "发布书评成功");
                        setResult(RESULT_SENT);
                        finish();
                    } else {
                        // A failed post shows the server's "value" text and keeps the editor open
                        // with the text intact.
                        ToastUtils.showShortToast(getApplicationContext(), value);
                    }
                } catch (JSONException e) {
                    LogUtils.i(e.toString());
                }
            }
        });
    }
}
