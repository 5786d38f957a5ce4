/*
 * Shows one book list, chosen by the "booklistid" intent extra: a header filled from the
 * recommendation reply, the list's books in a paged RecyclerView, and a collect toggle. Requests
 * go out through BookListBiz and CollectionBiz, and their replies come back as EventBus events
 * handled on the main thread. Each book detail request carries a state: 0 for pull-to-refresh, 1
 * for the first load and 2 for load more. That state comes back in the event and decides whether
 * onUpdateLister replaces or appends. The page field is shared by the first load and load more,
 * and the collect button depends on recommend, which the recommendation handler sets.
 */
package com.example.bookadmin.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.BookListDetailAdapter;
import com.example.bookadmin.bean.BookRecommend;
import com.example.bookadmin.event.BookListerDetailEvent;
import com.example.bookadmin.event.BookRecommentEvent;
import com.example.bookadmin.event.CollectEvent;
import com.example.bookadmin.requrest.BookListBiz;
import com.example.bookadmin.requrest.CollectionBiz;
import com.example.bookadmin.tools.FormatCurrentData;
import com.example.bookadmin.tools.TestTime;
import com.example.bookadmin.tools.UserInfoCache;
import com.example.bookadmin.view.DrawableCenterTextView;
import com.example.bookadmin.view.MyDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/******************************************************
 * 描述： 书单详情
 *
 *******************************************************/

public class BookListDetailActivity extends BaseActivity {

    @ViewInject(R.id.recycler_booklister_detail)
    RecyclerView recycler;
    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout refreshLayout;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    private BookListDetailAdapter bookListDetailAdapter;

    public String booklistid;
    private SpotsDialog spotsDialog;
    /**
     * Page of books last requested. It starts at 1, load more advances it and refresh resets it.
     */
    private int page = 1;
    /**
     * Set by onUpdateRecomment. The collect handler reads the book list id from it, so it is null
     * until that reply arrives.
     */
    private BookRecommend recommend;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_age_and_type)
    TextView tvAgeAndType;
    @ViewInject(R.id.tv_content)
    TextView tvCotent;
    @ViewInject(R.id.tv_pubdate)
    TextView tvPubdate;
    @ViewInject(R.id.tv_recommend)
    TextView tvRecommend;
    @ViewInject(R.id.ctv_recommend)
    DrawableCenterTextView ctvRecommend;
    @ViewInject(R.id.ctv_reply)
    DrawableCenterTextView ctvReply;
    @ViewInject(R.id.ctv_collection)
    DrawableCenterTextView ctvCollection;
    @ViewInject(R.id.scrollView)
    NestedScrollView scrollView;

    @ViewInject(R.id.ll_detail_bottom)
    LinearLayout bottom;
    @ViewInject(R.id.ll_foot)
    LinearLayout foot;

    float yDown = 0.0F;
    float yUp = 0.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_detail);
        // Fills the @ViewInject fields, so it must come before any of them is used, starting with
        // the toolbar just below.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        setToolBarReplaceActionBar();
        // Null if the launching intent did not set the extra; every request below sends it
        // unchanged.
        booklistid = getIntent().getStringExtra("booklistid");
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.addItemDecoration(new MyDecoration(this, 1, getResources().getDrawable(R.drawable.divider)));
        // Turns off the list's own nested scrolling so the surrounding scroll view moves the
        // header and the list together.
        recycler.setNestedScrollingEnabled(false);
        // Made empty here, so a refresh or load more finds it even when the first load brought no
        // list.
        bookListDetailAdapter = new BookListDetailAdapter(this, new ArrayList(), this);
        recycler.setAdapter(bookListDetailAdapter);
        spotsDialog = new SpotsDialog(this);
        initData();
        setListener();
    }


    private void initData() {
        // Closed at the end of onUpdateLister, so only the book detail reply hides it, not the
        // recommendation reply.
        spotsDialog.show();
        // Load more starts on. It goes off when a further page comes back empty and is turned back
        // on by refresh.
        refreshLayout.setLoadMore(true);
        BookListBiz.requestBookRecommend(booklistid);
        // State 1 is the initial load, which fills the adapter in onUpdateLister.
        BookListBiz.requestBookDetail(booklistid, UserInfoCache.getUserId(this), 1, page);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh asks for the header again and for page 1 with state 0, so the reply
                // replaces the list.
                BookListBiz.requestBookRecommend(booklistid);
                BookListBiz.requestBookDetail(booklistid, UserInfoCache.getUserId(BookListDetailActivity.this), 0, 1);
                // Reset after the request because the call passes 1 directly. The next load more
                // then asks for page 2.
                page = 1;
                refreshLayout.setLoadMore(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Raises page by one, from 1 to 2 for example, and requests it with state 2 so the
                // reply is appended.
                page = ++page;
                BookListBiz.requestBookDetail(booklistid, UserInfoCache.getUserId(BookListDetailActivity.this), 2, page);
            }
        });
        ctvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state mirrors the last CollectEvent. When not selected, a click
                // sends a collect request; when selected, a de-collect request. Both use this list
                // and the cached user id.
                if (!ctvCollection.isSelected()) {
                    // A collect request is sent only once the recommendation has loaded, since the
                    // list id is read from it.
                    if (recommend != null)
                        CollectionBiz.requestCollection(recommend.getList().getBooklistid(), UserInfoCache.getUserId(BookListDetailActivity.this));
                } else {
                    CollectionBiz.requestDeCollection(recommend.getList().getBooklistid(), UserInfoCache.getUserId(BookListDetailActivity.this));
                }
            }
        });

        ctvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ctvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //接收书单列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLister(BookListerDetailEvent event) {
        // The state echoes the one passed to requestBookDetail.
        switch (event.getState()) {
            case 0:
                if (event.getList() != null) {
                    // States 0 and 2 use the adapter that onCreate creates.
                    bookListDetailAdapter.refresh((ArrayList) event.getList());
                }
                // Refresh ends even when no list came back, and the end-of-list footer is hidden
                // because paging starts over.
                refreshLayout.finishRefresh();
                foot.setVisibility(View.GONE);
                break;
            case 1:
                if (event.getList() != null) {
                    // Creates and attaches an adapter only if none exists; otherwise the first
                    // page replaces the existing adapter's data.
                    if (bookListDetailAdapter == null) {
                        bookListDetailAdapter = new BookListDetailAdapter(BookListDetailActivity.this, (ArrayList) event.getList(), BookListDetailActivity.this);
                        recycler.setAdapter(bookListDetailAdapter);
                    } else {
                        bookListDetailAdapter.refresh((ArrayList) event.getList());
                    }
                }
                break;
            case 2:
                // A null or empty further page marks the end: load more is switched off and the
                // footer is shown.
                if (event.getList() != null && event.getList().size() > 0) {
                    bookListDetailAdapter.loadMore((ArrayList) event.getList());
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefreshLoadMore();
                    refreshLayout.setLoadMore(false);
                    foot.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Runs for every state, including refresh replies where the dialog was not shown.
        spotsDialog.dismiss();
    }

    //接收书单推荐信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecomment(BookRecommentEvent event) {
        recommend = event.getRecommend();
        if (recommend != null) {
            tvTitle.setText(recommend.getList().getBname());
            tvAgeAndType.setText(recommend.getCat() + "/" + recommend.getTab());
            tvCotent.setText(recommend.getList().getDec());
            // An uptime of "0" leaves the date blank. Any other value is converted by
            // TestTime.getStrTime and then shown as a range by FormatCurrentData.getTimeRange.
            if (event.getRecommend().getList().getUptime().equals("0")) {
                tvPubdate.setText("");
            } else
                tvPubdate.setText(FormatCurrentData.getTimeRange(TestTime.getStrTime(event.getRecommend().getList().getUptime())));//更新日期
            // Html.fromHtml below turns the font tags into red spans around the user count and the
            // book count.
            String str = "<font color='#FF0000'>"
                    + recommend.getUser()
                    + "</font>"
                    + "人推荐了"
                    + "<font color='#FF0000'>"
                    + recommend.getBook()
                    + "</font>" + "本书";

            tvRecommend.setText(Html.fromHtml(str));
        }
    }

    //接收收藏信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollect(CollectEvent event) {
        // Decides which request the collect button sends on its next click.
        if (event.isCollect())
            ctvCollection.setSelected(true);
        else
            ctvCollection.setSelected(false);
    }


    /**
     * ToolBar 替换 ActionBar
     */
    private void setToolBarReplaceActionBar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps EventBus from calling handlers on the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
