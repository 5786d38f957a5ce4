/*
 * Shows a paged list of recommended books in a pull-to-refresh RecyclerView and opens a detail
 * screen for a tapped book. Every request goes through RecommendBiz.requestAllRecommendBook with a
 * mode number (1 on start, 0 on pull-to-refresh, 2 on load-more) and the current page, and results
 * arrive through the OnRecommendPageListener methods load, refresh and loadMore. load builds the
 * adapter, refresh replaces its rows and loadMore appends to them, so load must run before the
 * other two. Each of them shows or hides the no-data view and turns load-more on or off. The field
 * page is shared by all requests.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.R;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.BookRecomAdapter;
import com.example.bookadmin.bean.RecommendBookBean;
import com.example.bookadmin.requrest.RecommendBiz;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class RecommendBooksActivity extends AppCompatActivity implements RecommendBiz.OnRecommendPageListener {
    private Toolbar toolbar;
    private NestedScrollView nsv;
    private RecyclerView mRecyclerView;

    /**
     * One-based page sent with every request. A refresh resets it to 1 and each load-more raises
     * it before asking, so after a first load and two load-mores it is 3.
     */
    private int page = 1;

    private MaterialRefreshLayout materialRefreshLayout;

    private BookRecomAdapter bookRecomAdapter;

    private SpotsDialog mDialog;

    private RelativeLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_books);
        initView();
        initToolbar();
        initData();
        setListener();
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The list sits inside the NestedScrollView nsv, so the outer view does the scrolling
        // instead of the RecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);
        nsv = (NestedScrollView) findViewById(R.id.nsv_contain);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
        materialRefreshLayout.setLoadMore(true);
        noData = (RelativeLayout) findViewById(R.id.rl_nodata);

        mDialog = new SpotsDialog(this, "拼命加载中...");
    }

    private void initData() {
        // The loading dialog is shown only for this first request, and load closes it. Refresh and
        // load-more rely on the refresh layout's own indicators.
        mDialog.show();
        RecommendBiz.requestAllRecommendBook(1, page, this);
    }

    private void setListener() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                RecommendBiz.requestAllRecommendBook(0, page, RecommendBooksActivity.this);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Raised before the request, so the first load-more asks for page 2.
                page++;
                RecommendBiz.requestAllRecommendBook(2, page, RecommendBooksActivity.this);
            }
        });
    }

    /**
     * The click listener reads positions from the adapter, which keeps its own list when it is
     * given null.
     */
    private void setAdapter(final List<RecommendBookBean> bookAttrs) {
        bookRecomAdapter = new BookRecomAdapter(this, bookAttrs);
        bookRecomAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecommendBookBean bookAttr = bookRecomAdapter.getItem(position);
                Intent intent = new Intent(RecommendBooksActivity.this, NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id", bookAttr.getBs_id());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(bookRecomAdapter);
    }

    @Override
    public void load(ArrayList<RecommendBookBean> list) {
        // A new adapter is built even for a null or empty result, so refresh and loadMore always
        // have one to update afterwards.
        setAdapter(list);
        nsv.smoothScrollTo(0, 20);
        closeDialog();
        if (list == null || list.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            // An empty first page turns load-more off, so page 2 is never requested.
            materialRefreshLayout.setLoadMore(false);
        } else {
            noData.setVisibility(View.GONE);
            materialRefreshLayout.setLoadMore(true);
        }
    }

    @Override
    public void refresh(ArrayList<RecommendBookBean> list) {
        // The pull indicator is stopped before the result is checked, so it also stops when the
        // result is empty.
        materialRefreshLayout.finishRefresh();
        // An empty refresh clears the old rows and shows the no-data view.
        if (list == null || list.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            materialRefreshLayout.setLoadMore(false);
            bookRecomAdapter.refreshData(null);
        } else {
            noData.setVisibility(View.GONE);
            materialRefreshLayout.setLoadMore(true);
            bookRecomAdapter.refreshData(list);
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void loadMore(ArrayList<RecommendBookBean> list) {
        materialRefreshLayout.finishRefreshLoadMore();
        if (list == null || list.size() == 0) {
            // An empty page turns load-more off and keeps the rows already shown.
            materialRefreshLayout.setLoadMore(false);
        } else {
            bookRecomAdapter.loadMoreData(list);
            // The last item after appending, for example position 19 when two pages of 10 are
            // shown.
            mRecyclerView.scrollToPosition(bookRecomAdapter.getDatas().size() - 1);
        }
    }

    /**
     * The null and isShowing checks make repeated calls harmless.
     */
    public void closeDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
