/*
 * Sets up a voice-recording screen. xUtils ViewUtils.inject fills the @ViewInject view fields, and
 * the toolbar's back arrow closes the activity. A VoiceManager is created with an audio directory
 * path and a VoiceCallBack that keeps the reported recording path in mRecPath and logs the
 * finished file. The onClick switch has no cases, so a click that reaches it does nothing.
 */
package com.example.bookadmin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ReadPageBeen;
import com.example.bookadmin.tools.record.VoiceCallBack;
import com.example.bookadmin.tools.record.VoiceManager;
import com.example.bookadmin.tools.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class RecordActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolBar;
    @ViewInject(R.id.iv_paly_pause)
    private ImageView play;
    @ViewInject(R.id.iv_rerecord)
    private ImageView reRecord;
    @ViewInject(R.id.iv_done)
    private ImageView done;
    @ViewInject(R.id.tv_time)
    private TextView time;

    private Context mContext;

    private VoiceManager voiceManager;
    /**
     * Starts empty and holds only the latest path from voicePath; each callback overwrites the
     * previous one.
     */
    private String mRecPath = "";

    private List<ReadPageBeen> pageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Must run before initToolBar, because mToolBar stays null until injection fills the
        // annotated fields.
        ViewUtils.inject(this);
        mContext = this;
        initToolBar();
        init();
    }

    public void initToolBar() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        voiceManager = new VoiceManager(RecordActivity.this, "/com.example.bookadmin/audio");
        voiceManager.setVoiceListener(new VoiceCallBack() {
            @Override
            public void voicePath(String path) {
                mRecPath = path;
                LogUtils.i(mRecPath);
            }

            @Override
            public void recFinish(File file) {
                LogUtils.i("调用了录音成功的回调");
                // The file handed to recFinish is only logged here; nothing in this activity keeps
                // it.
                LogUtils.i(file.getAbsolutePath());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
