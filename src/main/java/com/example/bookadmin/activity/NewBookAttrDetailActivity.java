/*
 * Shows one book's detail screen for the bs_id passed in the launching intent. onCreate shows a
 * loading dialog and posts the detail request. It also posts a click-count request, reads the
 * borrowing limit and cart snapshot, asks InBookBiz how many books the user holds and IsDoingBiz
 * whether an order is running, and posts for the book's HTML description in the WebView. When a
 * code 200 reply arrives, book is filled and updataUI draws the header; codes 2 and 3 also trigger
 * loadOtherBook for other editions. The borrow button reads book, isdoing, inUserBook, max and
 * list, all filled asynchronously, before putting the book into the CartProvider cart; collection
 * changes go out through CollectionBiz and come back as a CollectBookEvent on EventBus. Reading
 * and comment tabs are fragments in R.id.frame that onClick switches with hide/show in one
 * transaction.
 */
package com.example.bookadmin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.OtherBooksAdapter;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.bean.InBookBean;
import com.example.bookadmin.bean.ShoppingCart;
import com.example.bookadmin.bean.SysBean;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.CollectBookEvent;
import com.example.bookadmin.fragment.NewCommentFragment;
import com.example.bookadmin.fragment.ReadFragment;
import com.example.bookadmin.interf.InbookRequestCallback;
import com.example.bookadmin.interf.IsDoing;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.okhttp.callback.FileCallBack;
import com.example.bookadmin.okhttp.callback.StringCallback;
import com.example.bookadmin.requrest.CollectionBiz;
import com.example.bookadmin.requrest.InBookBiz;
import com.example.bookadmin.requrest.IsDoingBiz;
import com.example.bookadmin.tools.ACache;
import com.example.bookadmin.tools.CartProvider;
import com.example.bookadmin.tools.requestSetTools;
import com.example.bookadmin.tools.utils.BillRuleUtil;
import com.example.bookadmin.tools.utils.DensityUtil;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.example.bookadmin.tools.utils.IniterUtils;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.SDCardUtils;
import com.example.bookadmin.tools.utils.ShareUtil;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.view.BadgeView;
import com.example.bookadmin.widget.CustomDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书详情界面
 * 1.使用 NestedScrollView+AppBarLayout
 * 2.动态设置了statusbar高度
 */


public class NewBookAttrDetailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Request code used when opening EditCommentActivity; GO_EDIT_RESULT holds the same value 100,
     * so onActivityResult tests both codes against 100.
     */
    public static final int GO_EDIT = 100;
    public static final int GO_EDIT_RESULT = 100;
    private Toolbar mToolBar;
    private WebView mWebView;
    /**
     * Read once from the "bs_id" intent extra; it is sent as the "books" parameter of every
     * request here and handed to EditCommentActivity.
     */
    private String bs_id;
    private List<BookComment> bookComments = new ArrayList<>();
    /**
     * Characters rejected by checkTextWell: any one of @ ' # ; " or backtick makes the text fail.
     */
    private String digits = "@'#;\"`";
    private InputMethodManager imm;
    private NestedScrollView nsv;
    private NewCommentFragment commentFragment;
    private ReadFragment readFragment;
    private RadioButton btnComment,btnRead;
    private FrameLayout frameLayout;
    private FragmentManager manager;
    private TextView tvIntor;
    private Context mContext;
    private SimpleDraweeView simpleDraweeView;
    private TextView tvName, tvAuthor, tvPlname, tvPrice,tvScore;
    private ImageView ivStar, ivJieGuang;
    private LinearLayout ll_Hide,comment_ll;        //将 借宝,评论，阅读,等控件放在一个layout中;
    private Button btnBorrow;
    private SpotsDialog mDialog;
    /**
     * Last comment returned by the review request, with its user name filled from the ACache
     * "name" entry.
     */
    private BookComment bookItem;
    /**
     * Stays null until the detail request returns code 200; share and borrow check it, while
     * updataUI and sendComment dereference it directly.
     */
    private DetailBook book;
    private TextView guide, commment, play, collect, share;
    private Drawable drawable;
    private boolean isdoing = false;        //是否是借阅中的订单
    private CartProvider cartProvider;
    /**
     * Cart snapshot read in getBookNum and read again only after the over-limit "继续" path puts a
     * book.
     */
    private ArrayList<ShoppingCart> list;
    private ArrayList<DetailBook> otherBooks;     //其他同名书的集合
    private OtherBooksAdapter otherBooksAdapter;
    private RelativeLayout rlOtherBooks;           //其他同名书
    private RecyclerView recyclerOtherBooks;

    private BadgeView badgeView;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * Bottom edge of ll_Hide, refreshed on every layout pass; scollTo receives it when the comment
     * or read shortcuts are tapped.
     */
    private int webViewBottomY;         //显示列表时做自动滚动用
    /**
     * Top edge of the fragment container, refreshed by the second listener that initView adds to
     * vto.
     */
    private int listTopY;


    /**
     * A quarter of Contants.displayHeight, set in onCreate.
     */
    private int maxHeight = 0;
    /**
     * Filled from BillRuleUtil.getMaxBooks in getBookNum.
     */
    private int max;            //最多可借书 number
    /**
     * Size of the stay list from InBookBiz; remains 0 until that callback arrives or when it
     * reports no result.
     */
    private int inUserBook = 0;         //用户正在借的书

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_book_attr_detail);

        // After recreation the fragment manager already holds the tab fragments, so they are
        // looked up by tag; initFragment and the tab clicks then skip adding second copies.
        manager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            commentFragment = (NewCommentFragment) manager.findFragmentByTag("comment");
            readFragment = (ReadFragment) manager.findFragmentByTag("read");
        }
        this.mContext = this;
        // A missing extra leaves bs_id null, and the literal "null" is then concatenated into the
        // WebView POST body.
        bs_id = getIntent().getStringExtra("bs_id");

        cartProvider = new CartProvider(mContext);

        // Registered before any collection request can be sent so onCollectLister receives its
        // event; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mDialog = new SpotsDialog(this, "拼命加载中....");
        // The loading dialog stays up until the detail request returns a JSON reply; onError hands
        // it to IniterUtils.noInternet.
        mDialog.show();

        maxHeight = Contants.displayHeight/4;
        // initView must run first because the request callbacks and listeners below touch
        // coordinatorLayout, mToolBar and the other views it looks up.
        initView();
        initToolBar();
        initData();
        getBookNum();
        requestDoing();
        // The detail success callback calls loadWebView again, so a successful load posts the
        // description page twice.
        loadWebView();
        initFragment();
        setListener();
    }


    private void initView() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        nsv = (NestedScrollView) findViewById(R.id.nsv);
        ll_Hide = (LinearLayout) findViewById(R.id.ll_hide);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mWebView = (WebView) findViewById(R.id.web_toReg);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        btnComment = (RadioButton) findViewById(R.id.rb_comment);
        btnRead = (RadioButton) findViewById(R.id.rb_read);
        tvIntor = (TextView) findViewById(R.id.tv_intor);
        // tvType and tvTheme are declared further down the class but filled here like the other
        // header views.
        tvType = (TextView) findViewById(R.id.txt_type);
        tvTheme = (TextView) findViewById(R.id.txt_theme);

        rlOtherBooks = (RelativeLayout) findViewById(R.id.rl_other_book);
        recyclerOtherBooks = (RecyclerView) findViewById(R.id.recycler_other_book);
        // Other editions scroll in a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerOtherBooks.setLayoutManager(linearLayoutManager);


        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view);
        tvName = (TextView) findViewById(R.id.bs_name);
        tvPrice = (TextView) findViewById(R.id.bs_price);
        tvAuthor = (TextView) findViewById(R.id.bs_author);
        tvPlname = (TextView) findViewById(R.id.pl_name);
        tvScore = (TextView) findViewById(R.id.bs_score);
        ivStar = (ImageView) findViewById(R.id.iv_star);
        ivJieGuang = (ImageView) findViewById(R.id.iv_jieguang);
        btnBorrow = (Button) findViewById(R.id.btn_borrow);
        commment = (TextView) findViewById(R.id.commment);
        play = (TextView) findViewById(R.id.play);
        collect = (TextView) findViewById(R.id.collect);
        share = (TextView) findViewById(R.id.share);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Bounds are set to the drawable's minimum size because a drawable passed to
        // setCompoundDrawables is drawn only within bounds set beforehand.
        drawable = getResources().getDrawable(R.drawable.edit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // With ADJUST_PAN the window shifts up when the soft keyboard opens instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setLayout();

        // The listener is never removed, so webViewBottomY follows ll_Hide's bottom as the WebView
        // content grows and moves it.
        ViewTreeObserver vto = ll_Hide.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                webViewBottomY = ll_Hide.getBottom();
            }
        });


        // The observer returned here is not kept; the next listener is registered on vto, the
        // observer taken from ll_Hide.
        frameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listTopY = frameLayout.getTop();

            }
        });
    }

    /**
     * Reads the platform "status_bar_height" dimension; statusBarHeight stays -1 when the resource
     * id is 0.
     */
    private void setLayout() {
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        // On API 21 and later the toolbar gets a top margin equal to the status bar height and the
        // root gets the same amount as negative top padding. For a 72px bar that is a margin of 72
        // and padding of -72, so the root moves up under the status bar while the toolbar stays
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (statusBarHeight >= 0) {
                int i = statusBarHeight + DensityUtil.dip2px(this, 48);
                View titleView = findViewById(R.id.toolbar);
                // The cast requires the toolbar's parent to be a LinearLayout; any other parent
                // type throws ClassCastException.
                LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                lLayoutParams.setMargins(0, statusBarHeight, 0, 0);
                View rootlayout = findViewById(R.id.coordinator);
                rootlayout.setPadding(0, -statusBarHeight, 0, 0);
            }
        }
    }

    private void initToolBar() {
        // The toolbar's navigation icon simply closes this screen.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private TextView tvType;
    private TextView tvTheme;

    /**
     * Sends two independent POSTs: the book detail request that drives the screen, and a
     * click-count request whose reply is only logged.
     */
    private void initData() {

        // The token is built by requestSetTools from the same four key/value pairs that are then
        // sent beside it, so both must change together.
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("address", Contants.getLibAddressId()).addParams("books", bs_id)
                .addParams("id", UserInfo.getInstance().getUserId()).build();
        LogUtils.i("图书详情参数  number=" + BookApplication.getInstance().getNumber() + " address=" + Contants.getLibAddressId() + " books=" + bs_id + " id=" + UserInfo.getInstance().getUserId());
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/books")
                .addParams("token", token)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("address", Contants.getLibAddressId())
                .addParams("books", bs_id)
                .addParams("id", UserInfo.getInstance().getUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("onError");
                // IniterUtils.noInternet receives the root view and the loading dialog, because no
                // JSON reply will arrive to close it.
                IniterUtils.noInternet(NewBookAttrDetailActivity.this,coordinatorLayout,mDialog);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("-----图书详情-----"+response);
                JSONObject obj = null;
                try {
                    // getInt and getString throw JSONException when a key is missing, so such a
                    // reply jumps to the catch, skips closeDialog and leaves the dialog showing.
                    obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    //请求数据成功
                    if (code == 200) {
                        // Collection state is set before loadWebView and updataUI; the views start
                        // hidden and are shown only in this and the two error branches.
                        book = GsonUtil.GsonToBean(data, DetailBook.class);

                        //设置收藏按钮的状态
                        setSelectBtn(book.getIscollect());
                        loadWebView();
                        mToolBar.setVisibility(View.VISIBLE);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        updataUI();
                    } else if (code == 520) {         //地区id不存在
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToastInCenter(mContext,1,"地区id不存在",0);
                    } else if (code == 521) {         //不存在数据
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToastInCenter(mContext,1,"不存在数据",0);
                    }
                    closeDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Click statistics use a separately built token over the same four parameters.
        String token1 = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("address", Contants.getLibAddressId()).addParams("books", bs_id)
                .addParams("id", UserInfo.getInstance().getUserId()).build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/setbook_click_user")
                .addParams("token", token1)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("address", Contants.getLibAddressId())
                .addParams("books", bs_id)
                .addParams("id", UserInfo.getInstance().getUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("图书点击统计onError");


            }

            @Override
            public void onResponse(String response, int id) {

                LogUtils.i("-----图书点击统计---成功--" + response);


            }
        });

    }


    private void getBookNum() {
        // max and the cart snapshot are read synchronously, while inUserBook is filled only when
        // InBookBiz reports back.
        max = BillRuleUtil.getMaxBooks(this);
        list = (ArrayList<ShoppingCart>) cartProvider.getAll();
        InBookBiz.loadInBook(this, new InbookRequestCallback() {
            @Override
            public void handleInbookQueryResult(List<InBookBean> stayInBookBeens, List<InBookBean> contInBookBeens, String money, SysBean sys, int day, int cycle) {
                // Only the first list counts as books the user holds; the second list and the
                // other values are ignored.
                inUserBook = stayInBookBeens.size();
            }

            @Override
            public void noInbookQueryResult() {
                inUserBook = 0;
            }
        });
    }

    //加载其他同名书的数据
    private void loadOtherBook() {
        // The same-title lookup signs only number and books, without address or user id.
        String token1 = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("books", bs_id)
                .build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/samebooks")
                .addParams("token", token1)
                .addParams("number", String.valueOf(BookApplication.getInstance().getNumber()))
                .addParams("books", bs_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are left to the superclass callback; the editions panel stays in its
                // current state.
                super.onError(call, e, id);
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("-----该图书其他版本-参数bs_id="+bs_id +"结果---" + response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    //请求数据成功
                    if (code == 200) {
                        otherBooks = (ArrayList<DetailBook>) GsonUtil.GsonToArrayList(data, DetailBook.class);
                        // A null or empty list leaves the panel untouched; otherwise the adapter
                        // is attached before the panel is made visible.
                        if (otherBooks != null && otherBooks.size() > 0) {
                            otherBooksAdapter = new OtherBooksAdapter(NewBookAttrDetailActivity.this, otherBooks);
                            recyclerOtherBooks.setAdapter(otherBooksAdapter);
                            rlOtherBooks.setVisibility(View.VISIBLE);
                            otherBooksAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    //点击后跳转
                                    Intent intent = new Intent(NewBookAttrDetailActivity.this, NewBookAttrDetailActivity.class);
                                    intent.putExtra("bs_id", otherBooks.get(position).getBs_id());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setListener() {
        btnRead.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        tvIntor.setOnClickListener(this);
        play.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        commment.setOnClickListener(this);
        btnBorrow.setOnClickListener(this);
    }

    private void requestDoing() {
        // isdoing stays false until a callback sets it, so a borrow tap before the answer arrives
        // treats the user as having no running order.
        IsDoingBiz.searchIsDoing(new IsDoing() {
            @Override
            public void haveOrderDoing(String str) {
                isdoing = true;
            }

            @Override
            public void notHaveOrder(String str) {
                isdoing = false;
            }
        });
    }


    /**
     * Sets up the WebView for a narrow single-column layout with JavaScript on, then POSTs token,
     * number and books as a form body. JavaScript must stay enabled because imgReset runs script
     * in the page.
     */
    public void loadWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Each page load that finishes runs imgReset, so the image rules are applied after the
        // content exists.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset();
            }
        });

        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("books", bs_id).build();
        String postData = "token=" + token + "&number=" + BookApplication.getInstance().getNumber() + "&books=" + bs_id;
        mWebView.postUrl("https://www.library-service.example/Bookadmin/Admin/Wxapi/books_html", postData.getBytes());
    }
    //webView的js

    private void imgReset() {
        // The injected script removes all table elements with the page's $ function, then gives
        // every img a maximum width of 100% and an automatic height so images scale to the column.
        mWebView.loadUrl("javascript:(function(){" +
                "$(\"table\").remove();"+
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i];" +
                "       img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    private void initFragment() {
        // Only the reading tab is created at start; the comment tab is created the first time
        // rb_comment is clicked.
        FragmentTransaction transaction = manager.beginTransaction();
        // After recreation readFragment was looked up by tag and is already added, so only a new
        // one is added.
        if (readFragment == null) {
            readFragment = new ReadFragment();
            transaction.add(R.id.frame, readFragment, "read");
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click, but only the rb_read and rb_comment branches add
        // to it and commit it.
        FragmentTransaction transaction = manager.beginTransaction();

        switch (v.getId()) {

            case R.id.commment:
                // Both shortcuts scroll to the tab area first, then performClick the radio button
                // so the tab switch goes through the rb_read or rb_comment branch below.
                scollTo(webViewBottomY);
                btnComment.performClick();
                break;
            case R.id.play:
                scollTo(webViewBottomY);
                btnRead.performClick();
                break;
            case R.id.collect:
                // The selected state of collect decides between removing and adding the
                // collection; the dialog shown here is closed in onCollectLister.
                if (collect.isSelected()) {
                    mDialog.show();
                    CollectionBiz.requestDeBookCollection(bs_id, UserInfo.getInstance().getUserId());
                } else {
                    mDialog.show();
                    CollectionBiz.requestBookCollection(bs_id, UserInfo.getInstance().getUserId());
                }
                break;
            case R.id.share:

                //下载封面图片后分享
                LogUtils.i("分享图书信息");
                if (book != null) {
                    // The cover is downloaded into a "share" folder under the app path and named
                    // after the last path segment, so "/img/a/b.jpg" becomes "b.jpg". A path
                    // without "/" gives lastIndexOf -1, so the whole string is used as the name.
                    String path = SDCardUtils.getSDCardPath() + Contants.getAppPtah(mContext) + File.separator + "share";
                    String photo = book.getBs_photo();
                    final String photoName = photo.substring(photo.lastIndexOf("/") + 1, photo.length());
                    OkHttpUtils.get().url("https://www.library-service.example" + book.getBs_photo()).build().execute(new FileCallBack(path, photoName) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.i(e.toString());

                        }

                        @Override
                        public void onResponse(File response, int id) {
                            LogUtils.e("onResponse :" + response.getAbsolutePath());
                            ShareUtil.showShare(mContext,book,response.getAbsolutePath());
                        }
                    });

                }

                break;
            case R.id.btn_borrow:
                //先判断是否登陆进去了
                if (UserInfo.getInstance().getUserId() == null) {            //未登录
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("您未登录图书账号，登录后可借还图书");

                    // As written, the positive button is labelled "取消" and dismisses, and the
                    // negative button is labelled "登录" and opens login.
                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("登录",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivityForResult(intent, 56);
                                    dialog.dismiss();
                                }
                            });
                    CustomDialog customDialog = builder.create();
                    customDialog.setCancelable(false);
                    customDialog.show();
                } else {
                    // Checks run in a fixed order: no detail or stock, a running order, a book
                    // already in the cart, the borrow limit, and only then the put.
                    if (book == null || book.getNumber() <= 0) {         //为0/null则无法借阅
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("该书已无库存");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    } else {
                        if (isdoing) {              //有订单正在进行中，不能借阅
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage("您有订单进行中，请完成后再进行借阅");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {

                            //有图书加入借书单中，该书已存在于借书单中则提示
                            if (list != null && list.size() > 0) {
                                // Duplicates are found by bs_id string equality against the cart
                                // snapshot.
                                for (ShoppingCart cartBook : list) {
                                    if (cartBook.getBs_id().equals(book.getBs_id())) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                        builder.setMessage("这本书已经加入了借书单");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    }
                                }
                            }

                            //输出用户可借书的数量超出数量
                            int maxBorrowBook;
                            // The limit is the smaller of max and 2*max - inUserBook. With max 3:
                            // holding 0 to 3 books gives 3, holding 4 gives 2, and holding 6 gives
                            // 0.
                            if (max * 2 - inUserBook >= max) {
                                maxBorrowBook = max;
                            } else {
                                maxBorrowBook = max * 2 - inUserBook;
                            }

                            // Over the limit when the cart already has at least maxBorrowBook
                            // items, or when there is no list and the limit is 0 or less. With a
                            // limit of 2 and two books in the cart, the dialog shows; "继续" still
                            // adds the book and rereads the cart.
                            if ((list == null && maxBorrowBook <= 0) || (list != null && maxBorrowBook <= list.size())) {
                                //续借的超出提示
                                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setMessage("您可借阅" + maxBorrowBook + "本，当前已超出，是否继续加入借书单？");
                                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cartProvider.put(book);
                                        list = (ArrayList<ShoppingCart>) cartProvider.getAll();
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            }

                            //判断库存
                            if (book != null) {
                                if (book.getNumber() - 0 > 0) {
                                    // After the put, "去借书" opens MainActivity with the extra
                                    // bookattr="1", and "继续选择" dismisses and closes this screen.
                                    cartProvider.put(book);

                                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                    builder.setMessage("图书已添加至借书单！");

                                    builder.setPositiveButton("去借书",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(mContext, MainActivity.class);
                                                    intent.putExtra("bookattr", "1");
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });

                                    builder.setNegativeButton("继续选择",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    builder.create().show();
                                } else {
                                    ToastUtils.showToastInCenter(mContext, 1, "没有图书！", 0);
                                }
                            }

                        }
                    }
                }

                break;

            case R.id.rb_read:
                // The fragment is added and shown in the same transaction; hideFragment first
                // hides whichever tabs exist.
                if (readFragment == null) {
                    readFragment = new ReadFragment();
                    transaction.add(R.id.frame, readFragment, "read");
                }
                hideFragment(transaction);
                transaction.show(readFragment);
                transaction.commit();

                break;
            case R.id.rb_comment:
                if (commentFragment == null) {
                    commentFragment = new NewCommentFragment();
                    transaction.add(R.id.frame, commentFragment, "comment");
                }
                hideFragment(transaction);
                transaction.show(commentFragment);
                transaction.commit();


                break;
            case R.id.tv_intor:
                // The editor slides in from the bottom with no exit animation; its result returns
                // to onActivityResult under GO_EDIT.
                Intent intentEditComment = new Intent(mContext, EditCommentActivity.class);
                intentEditComment.putExtra("bs_id", bs_id);
                startActivityForResult(intentEditComment, GO_EDIT);
                overridePendingTransition(R.anim.bottom_in, 0);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment written from 写评论 is shown by reloading the comment tab's first page.
        if (requestCode == GO_EDIT && resultCode == GO_EDIT_RESULT && commentFragment != null) {
            commentFragment.loadData(bs_id, String.valueOf(NewCommentFragment.COMMENT_NUM));
        }
    }

    /**
     * Fragments not yet created are skipped, so this works before the comment tab exists.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (commentFragment != null)
            transaction.hide(commentFragment);
        if (readFragment != null)
            transaction.hide(readFragment);
    }

    /**
     * Fills the header from book, which must be non-null; it is called only from the code 200
     * branch.
     */
    private void updataUI() {
        tvName.setText(book.getBs_name());
        tvAuthor.setText(book.getAh_name());
        // A bs_price of 0.5 shows as "￥ 0.5 元/天".
        tvPrice.setText("￥ " + String.valueOf(book.getBs_price()) + " 元/天");
        tvPlname.setText(book.getPl_name());

        tvType.setText(book.getBs_typeid());
        tvTheme.setText(book.getBs_title());
        // Code 1 hides the badge and the editions panel; codes 2 and 3 set their badge image and
        // fetch other editions; any other code leaves both as they were.
        switch (book.getBs_code()) {
            case 1:                 //该书存在
                ivJieGuang.setVisibility(View.GONE);
                rlOtherBooks.setVisibility(View.GONE);
                break;
            case 2:                 //该书已借光，加载其他版本
                ivJieGuang.setImageResource(R.drawable.icon_jieguangle_72);
                ivJieGuang.setVisibility(View.VISIBLE);
                loadOtherBook();
                break;
            case 3:                 //该书无库存，加载其他版本
                ivJieGuang.setImageResource(R.drawable.icon_wukucun_72);
                ivJieGuang.setVisibility(View.VISIBLE);
                loadOtherBook();
                break;
        }

        try {
            // A score of "0" hides the score and star. "4" shows "评分·4" with the four-star image.
            // A negative number falls to the five-star default. Text that is not an integer, such
            // as "4.5" or null, throws, so only the score text is set and the star image and
            // visibility are left alone.
            int num = Integer.parseInt(book.getBs_evaluate());
            if (num == 0) {
                tvScore.setVisibility(View.GONE);
                ivStar.setVisibility(View.GONE);
            } else {
                tvScore.setVisibility(View.VISIBLE);
                ivStar.setVisibility(View.VISIBLE);
                tvScore.setText("评分·" + book.getBs_evaluate());
                setEvaluate(ivStar, num);
            }
        } catch (Exception e) {
            tvScore.setText("评分·" + book.getBs_evaluate());
        }

        //判断是否已经借阅，能否续借
        if (book.getDispatching() != 0) {
            btnBorrow.setText("已借阅");
            btnBorrow.setEnabled(false);
        } else {
            btnBorrow.setText("借阅");
            btnBorrow.setEnabled(true);
        }


        // Fresco's aspect ratio is width over height, so the cover is drawn at 0.7 times as wide
        // as it is tall; the full cover URL is also stored in Contants.PUBSICPIC.
        simpleDraweeView.setAspectRatio(0.7f);
        simpleDraweeView.setImageURI(Uri.parse("https://www.library-service.example" + book.getBs_photo()));
        Contants.PUBSICPIC = "https://www.library-service.example" + book.getBs_photo();
    }


    /**
     * Delivered on the main thread; the dialog is dismissed before the outcome is checked, so it
     * closes on success and failure alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectLister(CollectBookEvent event) {
        mDialog.dismiss();
        if (event.isError()) {
            ToastUtils.showShortToast(mContext, "请求失败");
        } else {

            if (event.isCollect()) {
                collect.setSelected(true);
                ToastUtils.showShortToast(mContext, "收藏成功");
            } else {
                collect.setSelected(false);
                ToastUtils.showShortToast(mContext, "取消收藏");
            }
        }
    }

    //检验评论的内容是否符合规定
    private boolean checkTextWell(String text) {
        // Returns false at the first character found in digits; an empty string returns true.
        for (int i = 0; i < text.length(); i++) {
            int num = digits.indexOf(text.charAt(i));
            if (num != -1) {
                return false;
            }
        }
        return true;
    }

    //设置收藏按钮的状态
    private void setSelectBtn(int isCollect) {
        // Only value 1 selects the button; no other value clears it, so it keeps whatever state it
        // already has.
        if (isCollect == 1) {
            collect.setSelected(true);
        }
    }

    //设置评论星级
    public void setEvaluate(ImageView iv, int starNum) {
        // Values 0 to 4 map to their own image; 5 and any other value, including negatives and
        // values above 5, use the five-star image.
        switch (starNum) {
            case 0:
                iv.setImageResource(R.mipmap.rr_star0);
                break;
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
            default:
                iv.setImageResource(R.mipmap.rr_star5);
                break;
        }
    }

    private void sendComment(String contentStr) {
        LogUtils.i("评论是输入的内容："+contentStr);
        // Dereferences book, so it requires a loaded detail; the token covers number, bsid, uid
        // and intor, the same four values sent beside it.
        String token = requestSetTools.getInstence().addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("bsid", book.getBs_id())
                .addParams("uid", UserInfo.getInstance().getUserId()).addParams("intor", contentStr).build();
        OkHttpUtils.post().url("https://www.library-service.example/Bookadmin/Admin/Wxapi/user_review").addParams("token", token).addParams("number", String.valueOf(BookApplication.getInstance().getNumber())).addParams("bsid", book.getBs_id()).addParams("uid", UserInfo.getInstance().getUserId()).addParams("intor", contentStr).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortToast(getApplicationContext(), "发布书评失败");

            }

            @Override
            public void onResponse(String response, int id) {
                // The success toast is shown as soon as any reply arrives, before the code is
                // read.
                ToastUtils.showShortToast(getApplicationContext(), "发布书评成功");
                LogUtils.i("yp---user_review==发布书评成功=" + response + "+======bs_id=" + book.getBs_id());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String value = obj.getString("value");
                    String data = obj.getString("data");
                    if (code == 200) {
                        // On code 200 the returned comment gets the cached user name and is passed
                        // to the comment tab, if that tab has been created.
                        bookItem = GsonUtil.GsonToBean(data, BookComment.class);
                        bookItem.setUname(ACache.get(mContext).getAsString("name"));
                        if (commentFragment != null)
                            commentFragment.addComment(bookItem);
                    }
                } catch (JSONException e) {
                    System.out.print("评论异常===" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    private LinearLayout ll_container;

    //自动滚动到指定位置
    public void scollTo(int y) {
        // First feeds the AppBarLayout behaviour a nested pre-scroll of dy = y so the app bar
        // collapses as far as it can, then smooth-scrolls the NestedScrollView to y. For y = 800
        // the bar collapses fully if its scroll range is smaller, and the content moves to 800px.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, nsv, 0, y, new int[]{0, 0});
        nsv.smoothScrollTo(0, y);
    }


    /**
     * Holds the id from the launching intent, available from onCreate onward.
     */
    public String getBs_id() {
        return bs_id;
    }

    public String getBs_name() {
        // Returns null until the detail request has filled book.
        return book == null ? null : book.getBs_name();
    }

    public void closeDialog() {
        // Dismisses only a dialog that is showing, so repeated calls after the first do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus no longer delivers CollectBookEvent to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }

    //判断是否溢出
    private void TvOverFlowed(final TextView textView, final String s, final String[] strs) {
        // The listener removes itself on its first layout pass, then compares the measured text
        // width with the view width. When the text is wider, it replaces the text with
        // "(s；a,b,c...)" built from the first three entries of strs: s "小说" with {"A","B","C"}
        // gives "(小说；A,B,C...)". strs must hold at least three entries in that case.
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double height = textView.getHeight();
                double viewWidth = textView.getWidth();
                double textWidth = textView.getPaint().measureText(textView.getText().toString());
                if (textWidth > viewWidth) {
                    String s1 = strs[0] + "," + strs[1] + "," + strs[2] + "...";
                    textView.setText("(" + s + "；" + s1 + ")");
                }
            }
        });
    }

}
