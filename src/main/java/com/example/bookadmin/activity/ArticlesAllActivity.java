/*
 * Shows articles page by page in a pull-to-refresh list and opens ArticlesInfoActivity for a
 * tapped article. onCreate requests page 1 in NORMAL mode; pulling down asks for page 1 again in
 * REFRESH mode, and pulling up asks for the next page in LOAD_MORE mode. ArticlesBiz reports back
 * through this class's AllArticles methods: normal and refresh set the list, loadMore appends, and
 * errorMsg undoes the page step of a failed load-more. The page field is the state these requests
 * and callbacks share.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.ArticlesAllAdapter;
import com.example.bookadmin.bean.ArticlesBean;
import com.example.bookadmin.requrest.ArticlesBiz;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 更多文章activity
 */
public class ArticlesAllActivity extends BaseActivity implements ArticlesBiz.AllArticles{

    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout refreshLayout;
    @ViewInject(R.id.rl_nodata)
    RelativeLayout nodata;
    @ViewInject(R.id.recycle_articles)
    RecyclerView recycler;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    private ArticlesAllAdapter articlesAdapter;
    /**
     * Number of the last page requested, starting at 1. It is reset to 1 on refresh, raised before
     * each load-more, and lowered again if that load-more fails.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_all);
        ViewUtils.inject(this);
        initToolbar();
        initView();
        loadData();
        setListener();
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        // A grid with a single span lays out rows as one column.
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Load-more starts on. It is switched off when a page comes back empty and back on by a
        // pull-to-refresh.
        refreshLayout.setLoadMore(true);
    }
    private void loadData(){
        ArticlesBiz.getInstance().requestAllArticles(ArticlesBiz.NORMAL,page,this);
    }

    private void setListener(){
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Re-enabled so paging works again after an empty page turned it off. Example:
                // page 4 came back empty and load-more was disabled; a refresh sets page to 1, so
                // the next pull asks for page 2.
                refreshLayout.setLoadMore(true);
                page=1;
                ArticlesBiz.getInstance().requestAllArticles(ArticlesBiz.REFRESH,page,ArticlesAllActivity.this);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page++;
                ArticlesBiz.getInstance().requestAllArticles(ArticlesBiz.LOAD_MORE,page,ArticlesAllActivity.this);
            }
        });
    }
    private void setAdapter(final ArrayList<ArticlesBean> list) {
        // The adapter is made once, and later calls hand it the new list through notifyData. The
        // click listener is set again on every call.
        if (articlesAdapter==null){
            articlesAdapter = new ArticlesAllAdapter(this,list);
            recycler.setAdapter(articlesAdapter);
        }else {
            articlesAdapter.notifyData(list);
        }
        articlesAdapter.setOnItemClickListener(new ArticlesAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            // The row's data comes from the adapter by position, so it matches the list the
            // adapter holds now; its id and source are passed to the detail screen.
            ArticlesBean bean = articlesAdapter.getDataWithPosition(position);
                Intent ArticlesIntent = new Intent(ArticlesAllActivity.this, ArticlesInfoActivity.class);
                ArticlesIntent.putExtra("id", bean.getId());
                ArticlesIntent.putExtra("source", bean.getSource());
                startActivity(ArticlesIntent);
            }
        });
    }

    @Override
    public void normal(ArrayList<ArticlesBean> list) {
        // A null or empty first page shows the no-data view and creates no adapter.
        if (list!=null && list.size()>0){
            nodata.setVisibility(View.GONE);
            setAdapter(list);
        }else {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadMore(ArrayList<ArticlesBean> list) {
        refreshLayout.finishRefreshLoadMore();
        if (list != null && list.size() > 0) {
            // Appends to the adapter made by an earlier normal or refresh result; when the first
            // page was empty there is none yet, and this page makes it.
            if (articlesAdapter == null) {
                nodata.setVisibility(View.GONE);
                setAdapter(list);
            } else {
                articlesAdapter.loadMore(list);
            }
        } else {
            // An empty page ends paging: page keeps that empty page's number, and load-more stays
            // off until the next refresh.
            refreshLayout.setLoadMore(false);
        }
    }

    @Override
    public void refresh(ArrayList<ArticlesBean> list) {
        refreshLayout.finishRefresh();
        if (list != null && list.size() > 0) {
            nodata.setVisibility(View.GONE);
            setAdapter(list);
        } else {
            //无数据
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void errorMsg(String error, int type) {
        // Both indicators are stopped. A failed load-more keeps the rows shown and asks for the
        // same page next time; any other failure shows the no-data view.
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        if (type == ArticlesBiz.LOAD_MORE) {
            // Example: page was 2, the pull raised it to 3, and the request failed; it drops back
            // to 2, so the next pull asks for 3 again.
            page--;
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }
}
