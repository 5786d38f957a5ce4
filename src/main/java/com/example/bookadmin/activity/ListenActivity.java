/*
 * Shows a book one page image at a time in a page-curl view and plays each page's audio clips in
 * turn. onCreate reads the user id from the intent and builds the views, the media player and a
 * one-second progress timer. It then fetches the page list, first offering to resume at the index
 * that onDestroy saved. A page changes by touch, from the directory popup or automatically, and
 * each way moves currentIndex and calls loadImage. The image callback draws the scaled page and
 * calls playNow, which queues that page's comma-separated clips; onCompletion steps through them
 * and then either turns the page or plays a reminder cue, depending on the stored mode.
 * currentIndex, pageList, clipNames, playPosition and clipNumber are shared by the touch listener,
 * the image callbacks and the player callbacks.
 */
package com.example.bookadmin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.DirectoryListAdapter;
import com.example.bookadmin.bean.ReadPageBean;
import com.example.bookadmin.bean.ReadPageBeen;
import com.example.bookadmin.bean.SongBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.interf.ReadPageCallback;
import com.example.bookadmin.listener.PageOnitemListener;
import com.example.bookadmin.requrest.FrescoBitmapCallback;
import com.example.bookadmin.requrest.FrescoLoadUtil;
import com.example.bookadmin.requrest.ReadBiz;
import com.example.bookadmin.requrest.SharedPreferenceUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.TimeUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.view.CircleImageView;
import com.example.bookadmin.view.MyDecoration;
import com.example.bookadmin.view.Pager;
import com.example.bookadmin.view.PagerFactory;
import com.example.bookadmin.widget.CustomDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolBar;
    private TextView title_toolba;
    @ViewInject(R.id.iv_textpage)
    private TextView textpage;
    private TextView currentTime;
    private SeekBar seekBar;
    private TextView totalTime;
    private ImageView play;
    private MediaPlayer mediaPlayer;
    private MediaPlayer remindMp3;
    /**
     * Fires timerTask once a second from initMediaPlay until onDestroy cancels it; the task runs
     * off the main thread, so it only posts to handler, which updates the views.
     */
    private Timer mTimer = new Timer();
    @ViewInject(R.id.iv_next)
    private ImageView next;
    @ViewInject(R.id.iv_prev)
    private ImageView prev;
    private RadioGroup funcTional;
    /**
     * page is a 1-based position used only by playPre and playNext, separate from currentIndex;
     * intType holds the stored mode, 0 for manual and 1 for automatic, which onCompletion reads to
     * decide what follows the last clip of a page.
     */
    private int type, page = 1, intType;
    //一次在界面播放多个音频
    private List<String> clipNames;
    //播放位置;
    private int playPosition = 0;
    /**
     * clipNumber is always playPosition plus one; both are reset to 0 and 1 whenever a new page
     * starts.
     */
    private int clipNumber = 1;
    private String nowMusic;
    /**
     * Replaced on each successful loadData; count mirrors its size and bounds forward turns.
     */
    private List<ReadPageBeen> pageList;
    private LinearLayout linearLayoutA, linearLayoutB;
    //翻页效果
    private PagerFactory pagerFactory;
    private Pager pager;
    private Bitmap mNextPageBitmap;
    /**
     * These canvases draw into mCurPageBitmap and mNextPageBitmap, the screen-sized buffers
     * created once in initPageView and reused for every turn.
     */
    private Canvas mNextPageCanvas, mCurPageCanvas;
    private Bitmap mCurPageBitmap;
    private int screenWidth, screenHeight;
    private Context mContext;
    // 当前显示内容的数组下标
    private int currentIndex = 0, lastIndex = 0, count;
    // 上次显示内容的数组下标
    private Bitmap lastBitmap = null, currentBitmap;
    // A page whose image comes while the finger is still down is held until ACTION_UP.
    private boolean touching, pageHeld;
    private LinearLayout xianbuju;
    private TextView readingProgress;

    /**
     * Base address set by setFilepath and put in front of both page image names and audio clip
     * names.
     */
    private String filepath;
    /**
     * 手动模式
     */
    private final int MANUALMODE = 0;
    /**
     * 自动模式
     */
    private final int AUTOMATICMODE = 1;
    private RadioButton radioButtonshou, radioButtonzidong;
    private boolean IsFactory = false;
    private String ur_id;

    private View view;
    @ViewInject(R.id.drawee_view)
    private SimpleDraweeView draweeView;

    private PopupWindow mPopWindow;
    private RecyclerView recycler;
    private DirectoryListAdapter directoryAdapter;
    private DisplayImageOptions options;
    @ViewInject(R.id.menu)
    private TextView menu;
    private CircleImageView circleimageview;
    private TextView user_name;
    private ImageView iv_credibility;

    private ArrayList<SongBean> recyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the status bar is recolored with the dark colour resource before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(33554432);
            window.addFlags(1073741824);
            window.setStatusBarColor(getResources().getColor(R.color.heise));
        }

        setContentView(R.layout.activity_pageeffect);
        mContext = this;
        // Fills the @ViewInject fields, so it must run before any method below touches mToolBar,
        // menu, next or prev.
        ViewUtils.inject(this);
        ur_id = getIntent().getStringExtra("ur_id");
        String u_Name = getIntent().getStringExtra("ur_name");
        String u_HeadPic = getIntent().getStringExtra("ur_header");
        initView();
        initOptions();
        initPageView();
        initToolbar();
        // Order matters: initMediaPlay creates mediaPlayer before setListener wires the seek bar
        // to it, and setFilepath sets filepath before loadData is called.
        initMediaPlay();
        setFilepath(2);
        setListener();
        // The page index that onDestroy saved under this id; 0 means either no record or the first
        // page, and both go straight to loadData. Example: a saved 4 makes the dialog say page 5,
        // and choosing to continue opens index 4.
        int pageInt = (int) SharedPreferenceUtil.get(this, ur_id, 0);
        if (pageInt != 0) {
            showPage(pageInt, pageInt + 1);
        } else {
            loadData(ur_id);
        }

        // Header paths that do not start with http are treated as relative and get the site host
        // in front.
        if (u_HeadPic != null) {
            if (u_HeadPic.startsWith("http")) {
                LogUtils.i("用户头像URL=" + u_HeadPic);
                ImageLoader.getInstance().displayImage(u_HeadPic, circleimageview, options);
            } else {
                LogUtils.i("用户头像URL=" + "https://www.shelf-site.example" + u_HeadPic);
                ImageLoader.getInstance().displayImage("https://www.shelf-site.example" + u_HeadPic, circleimageview, options);
            }
        }

        user_name.setText("" + u_Name);

        // The stored credibility level picks a star image through setEvaluate.
        setEvaluate(iv_credibility, UserInfo.getInstance().getCredibility());

    }


    private void initView() {
        // The stored mode is read first so the two radio buttons match it; a value other than 0 or
        // 1 leaves both as the layout sets them.
        intType = (int) SharedPreferenceUtil.get(this, "type", 0);
        view = findViewById(R.id.include_view);
        textpage = (TextView) view.findViewById(R.id.iv_textpage);
        currentTime = (TextView) view.findViewById(R.id.tv_current_time);
        seekBar = (SeekBar) view.findViewById(R.id.sb_progress);
        totalTime = (TextView) view.findViewById(R.id.tv_total_time);
        play = (ImageView) view.findViewById(R.id.iv_play);
        funcTional = (RadioGroup) view.findViewById(R.id.rg_zu);

        readingProgress = (TextView) findViewById(R.id.tv_readingprogress);
        linearLayoutA = (LinearLayout) findViewById(R.id.view_zheA);
        linearLayoutB = (LinearLayout) findViewById(R.id.view_zheB);
        radioButtonshou = (RadioButton) view.findViewById(R.id.rb_shou);
        radioButtonzidong = (RadioButton) view.findViewById(R.id.rb_zidong);
        title_toolba = (TextView) findViewById(R.id.title_toolba);
        circleimageview = (CircleImageView) findViewById(R.id.img_head);
        user_name = (TextView) findViewById(R.id.user_name);
        iv_credibility = (ImageView) findViewById(R.id.iv_credibility);

        radioButtonshou.setOnClickListener(this);
        radioButtonzidong.setOnClickListener(this);
        switch (intType) {
            case 0:
                radioButtonshou.setChecked(true);
                radioButtonzidong.setChecked(false);
                break;

            case 1:
                radioButtonzidong.setChecked(true);
                radioButtonshou.setChecked(false);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initPageView() {
        clipNames = new ArrayList<>();
        xianbuju = (LinearLayout) findViewById(R.id.xianbuju);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        pager = new Pager(ListenActivity.this, screenWidth, screenHeight);
        xianbuju.addView(pager);
        // Both buffers are full-screen ARGB_8888 bitmaps; the pager is given the current buffer as
        // both faces until the first image arrives.
        mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        pagerFactory = new PagerFactory(getApplicationContext());
        pager.setBitmaps(mCurPageBitmap, mCurPageBitmap);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean ret = false;
                if (v == pager) {
                    // On touch down the current page is remembered so ACTION_UP can roll back, and
                    // the current image is redrawn into the current buffer before the target page
                    // is requested.
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        pager.calcCornerXY(e.getX(), e.getY());
                        LogUtils.i("x：" + e.getX() + ",,,y：" + e.getY());
                        lastBitmap = currentBitmap;
                        lastIndex = currentIndex;
                        pagerFactory.onDraw(mCurPageCanvas, currentBitmap);
                        if (pager.DragToRight()) {
                            // At the first page going back, or at the last page going forward, the
                            // listener returns false without passing the event to pager, so no
                            // turn starts.
                            if (currentIndex == 0) {

                                return ret;
                            }
                            pager.abortAnimation();
                            currentIndex--; // 上一页
                            touching = true;
                            loadImage(mNextPageCanvas, currentIndex, true);
                        } else {
                            if (currentIndex + 1 == count) {

                                return ret;
                            }
                            pager.abortAnimation();
                            currentIndex++; // 下一页
                            touching = true;
                            loadImage(mNextPageCanvas, currentIndex, true);
                        }

                    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {

                    } else if (e.getAction() == MotionEvent.ACTION_UP) {
                        // If the drag was too short to turn the page, currentIndex is rolled back.
                        // The new page's image, requested on ACTION_DOWN, is then dropped when it
                        // arrives; one that was held is shown only when the page is turned.
                        touching = false;
                        if (!pager.canDragOver()) {
                            currentIndex = lastIndex;
                            currentBitmap = lastBitmap;
                        } else if (pageHeld) {
                            loadImage(mNextPageCanvas, currentIndex, true);
                        }
                        pageHeld = false;
                    }

                    // Every event that gets here, ACTION_DOWN included once the index has moved,
                    // goes to the pager, and its result becomes the listener's return value.
                    ret = pager.doTouchEvent(e);
                    return ret;
                }
                return ret;
            }
        });
    }

    /**
     * When is is true and index is within pageList, this fetches the page image, scales it to the
     * page area, draws it on the given canvas, updates the progress text and starts that page's
     * audio from its first clip. Anything else does nothing, so an out-of-range index is silently
     * ignored, and so is an image that arrives when index is no longer currentIndex. One that
     * arrives while a finger is on the page is only drawn, and held until the turn completes.
     */
    private void loadImage(final Canvas canvas, final int index, boolean is) {
        if (is) {
            if (index < pageList.size()) {
                FrescoLoadUtil.getInstance().loadImageBitmap(filepath + pageList.get(index).getBm_pic(), new FrescoBitmapCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Uri uri, Bitmap result) {
                        // A turn that was not completed, or a closed screen, leaves this page unused.
                        if (pager == null || index != currentIndex) return;
                        // 压缩图片
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // 得到图片的宽，高
                        int width = result.getWidth();
                        int height = result.getHeight();
                        // 开始压缩

                        // 设置想要的大小
                        int newWidth = xianbuju.getWidth();
                        int newHeight = xianbuju.getHeight();
                        // 计算压缩的比率
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        // 获取想要缩放的matrix
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // 获取新的bitmap
                        Bitmap bitMap = Bitmap.createBitmap(result, 0, 0, width, height, matrix, true);
                        bitMap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                        currentBitmap = bitMap;
                        pagerFactory.onDraw(canvas, bitMap);
                        // The pager gets the current buffer and the new scaled page as its two
                        // faces, then redraws.
                        pager.setBitmaps(mCurPageBitmap, bitMap);
                        pager.postInvalidate();
                        if (touching) {
                            pageHeld = true;
                            return;
                        }
                        // Both branches show index plus one: index 0 gives 1页/N页 and index 4 gives
                        // 5页/N页.
                        if (index == 0) {
                            readingProgress.setText("当前已读" + 1 + "页/" + pageList.size() + "页");
                        } else {
                            int pageNumber = index + 1;
                            readingProgress.setText("当前已读" + pageNumber + "页/" + pageList.size() + "页");
                        }
                        // Starting a page always restarts its clips from the first one.
                        playPosition = 0;
                        clipNumber = 1;
                        playNow(index);

                    }

                    @Override
                    public void onFailure(Uri uri, Throwable throwable) {
                        if (pager == null || index != currentIndex) return;
                        // On failure a bundled error image is scaled in the same way so the page
                        // area is still filled, and the page's audio still starts.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.erroe);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // 得到图片的宽，高
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // 开始压缩

                        // 设置想要的大小
                        int newWidth = xianbuju.getWidth();
                        int newHeight = xianbuju.getHeight();
                        // 计算压缩的比率
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        // 获取想要缩放的matrix
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // 获取新的bitmap
                        Bitmap bitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        bitMap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                        currentBitmap = bitMap;
                        pagerFactory.onDraw(canvas, bitMap);
                        pager.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                        pager.postInvalidate();
                        if (touching) {
                            pageHeld = true;
                            return;
                        }
                        if (index == 0) {
                            readingProgress.setText("当前已读" + 1 + "页/" + pageList.size() + "页");
                        } else {
                            int pageNumber = index + 1;
                            readingProgress.setText("当前已读" + pageNumber + "页/" + pageList.size() + "页");
                        }
                        playPosition = 0;
                        clipNumber = 1;
                        playNow(index);
                        // This path also hides both clip markers after playNow has set them.
                        linearLayoutA.setVisibility(View.GONE);
                        linearLayoutB.setVisibility(View.GONE);

                    }

                    @Override
                    public void onCancel(Uri uri) {
                        ToastUtils.showShortToast(ListenActivity.this, "我走到这里了");

                    }
                });

            }
        }
    }


    /**
     * Type 1 picks the reading folder; any other value, the 2 passed from onCreate included, picks
     * the audio folder.
     */
    private void setFilepath(int type) {

        if (type == 1) {
            filepath = "https://books.library-host.example/Bookadmin/Public/bookread/";
        } else {
            filepath = "https://books.library-host.example/Bookadmin/Public/bookvox/";
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Play stays disabled until loadData's result or onPrepared enables it.
     */
    private void setListener() {
        play.setEnabled(false);
        menu.setOnClickListener(this);
        play.setOnClickListener(this);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekBar's max is the clip duration in milliseconds, set in onPrepared, so its
                // progress is a seek position in milliseconds.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });
    }


    /**
     * bs_id here is the id from the intent. On success the new list replaces pageList, count is
     * set from it and the page at currentIndex is loaded into the current buffer; the resume
     * dialog may already have set currentIndex, and an index past the end makes loadImage do
     * nothing.
     */
    public void loadData(final String bs_id) {
        ReadBiz.getPage(bs_id, new ReadPageCallback() {
            @Override
            public void onReadResult(ReadPageBean readPageBean) {
                if (pageList != null) {
                    pageList.clear();
                }
                title_toolba.setText(readPageBean.getBs_name());
                pageList = readPageBean.getMusic();
                textpage.setText("共" + String.valueOf(pageList.size()) + "页");
                play.setEnabled(true);
                count = pageList.size();
                loadImage(mCurPageCanvas, currentIndex, true);
            }

            @Override
            public void onRequestError(String msg) {
                // On error only the page area is hidden; pageList keeps its previous value.
                xianbuju.setVisibility(View.GONE);
                ToastUtils.showShortToast(mContext, "获取出错");

            }
        });
    }


    private void initMediaPlay() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // remindMp3 holds the short bundled cue that playLocalAudio plays after a page ends in
            // manual mode.
            remindMp3 = MediaPlayer.create(this, R.raw.pagebg);


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
        // The timer starts at once and ticks every 1000 ms; the task skips its work while nothing
        // plays.
        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Resets the time display, stops a running clip and rebuilds clipNames from the page's
     * comma-separated bm_name, then prepares the clip at playPosition; onPrepared starts it.
     * Example: a.mp3,b.mp3 with playPosition 0 plays a.mp3 with the A marker shown.
     */
    private void playNow(int index) {
        currentTime.setText(TimeUtils.getDuration(0));
        seekBar.setProgress(0);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        clipNames.clear();
        play.setSelected(false);
        String strName = pageList.get(index).getBm_name();
        if (strName.contains(",")) {
            String[] strings = strName.split(",");
            for (int i = 0; i < strings.length; i++) {
                clipNames.add(strings[i]);
            }
            // Only position 1 shows the B marker; every other position, a third clip included,
            // shows the A marker.
            if (playPosition != 1) { // 音频一开始播放
                playNowpaging(View.VISIBLE, View.GONE);

            } else {
                playNowpaging(View.GONE, View.VISIBLE);
            }
        } else {
            // A name without a comma is a single clip, and both markers are hidden.
            clipNames.add(strName);
            playNowpaging(View.GONE, View.GONE);

        }

        // playPosition must be below clipNames.size(); callers set it to 0 for a new page, and
        // onCompletion raises it only while clipNumber is below the clip count.
        nowMusic = filepath + clipNames.get(playPosition);

        try {
            // reset clears the previous source so setDataSource can be called again; preparation
            // is asynchronous and ends in onPrepared or in onError.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(nowMusic);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Moves the 1-based page forward and plays that entry's bm_name as one address, leaving
     * currentIndex and the image as they are. Example: page 3 of 5 becomes 4 and plays entry index
     * 3; at page 5 of 5 only the last-chapter toast shows.
     */
    private void playNext(List<ReadPageBeen> lists) {
        if (page >= lists.size()) {
            ToastUtils.showShortToast(mContext, "当前为最后一章");

        } else {
            page++;
            String nextMusic = filepath + lists.get(page - 1).getBm_name();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(nextMusic);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mirror of playNext: at page 1 only the first-chapter toast shows; page 4 becomes 3 and
     * plays entry index 2.
     */
    private void playPre(List<ReadPageBeen> lists) {
        if (page == 1) {
            ToastUtils.showShortToast(mContext, "当前为第一章");
        } else {
            page--;
            String preMusic = filepath + lists.get(page - 1).getBm_name();

            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(preMusic);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration in milliseconds becomes seekBar's max, so the progress values that handler
        // sets line up with it.
        seekBar.setMax(mp.getDuration());
        totalTime.setText(TimeUtils.getDuration(mp.getDuration()));
        play.setEnabled(true);
        mp.start();

    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        // Pages with several clips go through them in order before the page-end action;
        // single-clip pages go straight to it.
        if (clipNames.size() != 1) {
            // clipNumber counts from 1 and playPosition counts from 0, so the two always differ
            // by one. When clipNumber reaches the clip count, the last clip of the page has just
            // finished.
            if (clipNumber != clipNames.size()) {
                // Example with two clips: after the first, clipNumber 1 differs from 2, so
                // playPosition becomes 1 and clipNumber 2, and b plays with the B marker; after
                // the second, clipNumber equals 2 and the page-end branch runs.
                playPosition++;
                clipNumber++;
                // This replays the same page with the next playPosition. playNow() rebuilds
                // clipNames from the page, so that index points into the same list of names.
                playNow(currentIndex);
            } else {
                playNowpaging(View.GONE, View.GONE);
                playPosition = 0;
                clipNumber = 1;
                switch (intType) {
                    case AUTOMATICMODE:

                        // In automatic mode the page moves forward on its own, and stops at the
                        // last page so that currentIndex stays in 0..count-1.
                        if (currentIndex + 1 == count) break;
                        currentIndex++; //下一页
                        // The automatic turn works like a touch: the corner is set at (0,0), the
                        // current image is redrawn into the current buffer and the next page is
                        // requested into the next buffer; that page's image callback starts its
                        // audio, which keeps the chain going.
                        pager.calcCornerXY(0, 0);
                        pagerFactory.onDraw(mCurPageCanvas, currentBitmap);
                        pager.abortAnimation();
                        loadImage(mNextPageCanvas, currentIndex, true);
                        break;
                    case MANUALMODE:
                        // Manual mode leaves the page where it is; the toast and the cue ask the
                        // reader to turn it.
                        ToastUtils.showShortToast(mContext, "AB页已读完请手动翻页");
                        playLocalAudio(); //播放提示音
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A single-clip page takes the same page-end actions, without hiding markers.
            playPosition = 0;
            clipNumber = 1;
            switch (intType) {
                case AUTOMATICMODE:
                    if (currentIndex + 1 == count) break;
                    currentIndex++; //下一页

                    pager.calcCornerXY(0, 0);
                    pagerFactory.onDraw(mCurPageCanvas, currentBitmap);
                    pager.abortAnimation();
                    loadImage(mNextPageCanvas, currentIndex, true);
                    break;
                case MANUALMODE:
                    ToastUtils.showShortToast(mContext, "此页已读完请手动翻页");
                    playLocalAudio(); //播放提示音
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Logs the failing address; returning false makes MediaPlayer go on to call onCompletion,
        // so playback moves past a clip that fails.
        LogUtils.d("错误的地址是：" + nowMusic);
        ToastUtils.showLongToast(this, "发生错误，下一首吧");

        return false;
    }

    @Override
    protected void onDestroy() {
        // The buffers are dropped and pager is set to null, and the image callbacks check for
        // that, so an image arriving late is ignored.
        super.onDestroy();
        mCurPageCanvas = null;
        mNextPageCanvas = null;
        pager.recyViews();
        pagerFactory.recyViews();
        pager = null;
        pagerFactory = null;
        // The timer is cancelled and its pending updates dropped before the players are released.
        mTimer.cancel();
        handler.removeMessages(0);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        if (remindMp3 != null) remindMp3.release();
        // The index saved here is the one onCreate reads back for the resume prompt; index 0 looks
        // the same as no record.
        SharedPreferenceUtil.put(this, ur_id, currentIndex);

    }

    /**
     * Created with the activity, this handler runs on the main thread and moves the time label and
     * seek bar; the duration check skips a player that has no prepared clip.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                currentTime.setText(TimeUtils.getDuration(position));
                seekBar.setProgress(position);
            }
        }
    };

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;

            // Updates pause while the user holds the seek bar, so the thumb is not pulled back
            // during a drag.
            if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                handler.sendEmptyMessage(0);
            }

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                showPopupWindow(v);
                break;
            case R.id.iv_play:
                // The play button's selected state marks that playback is paused.
                if (mediaPlayer.isPlaying()) {
                    play.setSelected(true);
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                    play.setSelected(false);
                }
                break;
            case R.id.iv_prev:
                playPre(pageList);
                break;
            case R.id.iv_next:
                playNext(pageList);
                break;
            // Each mode button stores its value and reads it back into intType, so the next
            // onCompletion and the next launch both use the new mode.
            case R.id.rb_shou:
                SharedPreferenceUtil.put(this, "type", 0);
                ToastUtils.showShortToast(mContext, "手动模式已切换");
                intType = (int) SharedPreferenceUtil.get(this, "type", 0);
                break;

            case R.id.rb_zidong:
                SharedPreferenceUtil.put(this, "type", 1);
                ToastUtils.showShortToast(mContext, "自动模式已切换");
                intType = (int) SharedPreferenceUtil.get(this, "type", 0);
                break;
        }

    }

    /**
     * The first argument sets the A marker's visibility and the second the B marker's.
     */
    private void playNowpaging(int Avis, int Bvis) {
        linearLayoutA.setVisibility(Avis);
        linearLayoutB.setVisibility(Bvis);
    }


    /**
     * ipage is the saved index and showIpage the 1-based number shown. The button labeled 否
     * fetches from currentIndex as it stands, 0 at launch, while the one labeled 是 first sets
     * currentIndex to the saved index; either way the list is fetched only after a choice.
     */
    private void showPage(final int ipage, final int showIpage) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ListenActivity.this);
        builder.setMessage("您上次读到了" + showIpage + "页是否继续阅读");


        builder.setPositiveButton("否",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadData(ur_id);
                    }
                });

        builder.setNegativeButton("是",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        currentIndex = ipage;
                        loadData(ur_id);
                    }
                });

        builder.create().show();
    }


    private void showPopupWindow(View v) {

        View view = View.inflate(this, R.layout.pop_music_list, null);
        // The popup is as tall as the page area and lists the entries of pageList, so it depends
        // on a list that is already loaded.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, xianbuju.getHeight());
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0XAA000000));
        mPopWindow.setOutsideTouchable(true);

        recycler = (RecyclerView) view.findViewById(R.id.reclcieview);
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.addItemDecoration(new MyDecoration(this, 1, getResources().getDrawable(R.drawable.dividerlist)));
        recycler.setNestedScrollingEnabled(false);

        directoryAdapter = new DirectoryListAdapter(this, pageList);
        recycler.setAdapter(directoryAdapter);

        mPopWindow.showAsDropDown(v);

        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);

        // Picking an entry jumps straight to it: the time display resets, currentIndex is set and
        // the image is drawn into the current buffer, and its callback starts that page's audio.
        directoryAdapter.setOnitemListener(new PageOnitemListener() {
            @Override
            public void onClick(int position) {
                currentTime.setText(TimeUtils.getDuration(0));
                seekBar.setProgress(0);
                currentIndex = position;
                loadImage(mCurPageCanvas, position, true);
                mPopWindow.dismiss();
            }
        });
    }


    public void initOptions() {
        // Headers are cached in memory and on disk, and decoded as RGB_565, which uses half the
        // memory per pixel of ARGB_8888; a failed load shows the default header.
        options = new DisplayImageOptions.Builder()
                //设置加载失败以后的显示图片
                .showImageOnFail(R.drawable.default_header)
                //设置在加载之前不用初始化
                .resetViewBeforeLoading(false)
                //设置是否将加载的图片进行缓存
                .cacheInMemory(true)
                .cacheOnDisk(true)
                //图片的色彩模式，默认是ARGB_8888
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Levels 0 and 1 both show one star, 2 to 5 show matching stars, and any other value,
     * negatives included, shows five.
     */
    public void setEvaluate(ImageView iv, int starNum) {
        switch (starNum) {
            case 0:
            case 1:
                iv.setImageResource(R.mipmap.rr_star1);
                break;
            case 2:
                iv.setImageResource(R.mipmap.rr_star2);
                break;
            case 3:
                iv.setImageResource(R.mipmap.rr_star3);
                break;
            case 4:
                iv.setImageResource(R.mipmap.rr_star4);
                break;
            case 5:
                iv.setImageResource(R.mipmap.rr_star5);
                break;
            default:
                iv.setImageResource(R.mipmap.rr_star5);
                break;
        }
    }

    /**
     * Plays the bundled cue from remindMp3; the completion listener set here does nothing.
     */
    private void playLocalAudio() {
        remindMp3.start();
        remindMp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

}
