/*
 * Lists every book of one discount or free event in a three-column grid, and opens a book's detail
 * page on tap. The activity is its own DiscountBiz listener. The first load and each
 * pull-to-refresh both request page 1, and every success callback goes through show, which closes
 * the dialog and the refresh spinner before replacing the data.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.DiscountAdapter;
import com.example.bookadmin.bean.DiscountBooksBean;
import com.example.bookadmin.requrest.DiscountBiz;
import com.example.bookadmin.tools.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 一个折扣（或免费）活动的全部图书：extra "did" 活动 id，"name" 标题（"免费"/"折扣"）。
 * discount_books 不分页，所以只有下拉刷新。
 */
public class DiscountAllActivity extends BaseActivity implements DiscountBiz.OnDiscountPageListener {

    private String did;
    private RecyclerView recyclerView;
    private MaterialRefreshLayout refreshLayout;
    private View noData;
    /**
     * The list handed to the adapter; item clicks index into it by position.
     */
    private final ArrayList<DiscountBooksBean> books = new ArrayList<>();
    private DiscountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_all);
        did = getIntent().getStringExtra("did");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String name = getIntent().getStringExtra("name");
        toolbar.setTitle(name == null ? "折扣" : name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noData = findViewById(R.id.rl_nodata);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new DiscountAdapter(this, books);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DiscountAllActivity.this, NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id", books.get(position).getBs_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                DiscountBiz.getInstance().requestAllDiscount(did, 1, DiscountBiz.STATE_REFRESH, DiscountAllActivity.this);
            }
        });
        // The dialog is closed in show or error, whichever callback arrives.
        showDailog("拼命加载中...");
        DiscountBiz.getInstance().requestAllDiscount(did, 1, DiscountBiz.STATE_NORMAL, this);
    }

    private void show(ArrayList<DiscountBooksBean> list) {
        dismissDailog();
        refreshLayout.finishRefresh();
        adapter.refreshData(list);
        // The empty placeholder appears for both a null and an empty result.
        noData.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void load(ArrayList<DiscountBooksBean> list) {
        show(list);
    }

    @Override
    public void refresh(ArrayList<DiscountBooksBean> list) {
        show(list);
    }

    @Override
    public void loadMore(ArrayList<DiscountBooksBean> list) {
        // Routed the same way as the other callbacks, although load-more is turned off.
        show(list);
    }

    @Override
    public void error(String error) {
        dismissDailog();
        refreshLayout.finishRefresh();
        ToastUtils.showShortToast(this, "加载失败，请检查网络");
    }
}
