/*
 * Lists every book series in a three-column grid with pull-to-refresh and paging. Each request
 * goes through BookSeriesBiz.getAllSeries with this activity as receiver, a status code and a page
 * number. Results come back through load, refresh and loadMore, which dismiss the loading dialog
 * and update the grid or the empty-state view. The page field is the shared cursor: refresh resets
 * it to 1, load-more advances it, and an empty page steps it back. initView must run before
 * initToolbar, since initToolbar uses the toolbar field that initView assigns. Tapping a series
 * opens SeriesBookDetailActivity with that series' id.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.bookadmin.R;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.SeriesBookAllAdapter;
import com.example.bookadmin.bean.MainSeriesBean;
import com.example.bookadmin.requrest.BookSeriesBiz;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/*系列书籍
 所有系列
* */
public class SeriesBooksActivity extends AppCompatActivity implements BookSeriesBiz.AllSeries{
    private Toolbar toolbar;
    private SpotsDialog spotsDialog;
    private ArrayList<MainSeriesBean> seriesBooks=new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SeriesBookAllAdapter adapter;
    private NestedScrollView nsv;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Number of the most recently requested page; the first load asks for page 1.
     */
    private int page=1;
    /**
     * Status codes passed to BookSeriesBiz with each request: 1 for the first load, 2 for the next
     * page and 0 for a refresh.
     */
    private int LOAD=1;
    private int MORE=2;
    private int REFRESH=0;
    private RelativeLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_books);
        initView();
        initToolbar();
        loadData(LOAD,page);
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

    private void initView() {
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        spotsDialog=new SpotsDialog(this,"拼命加载中...");
        mRecyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        nsv= (NestedScrollView) findViewById(R.id.nsv_contain);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
        // Load-more starts enabled; loadMore turns it off when a page comes back empty, and
        // onRefresh turns it back on.
        materialRefreshLayout.setLoadMore(true);
        noData= (RelativeLayout) findViewById(R.id.rl_nodata);

    }

    private void loadData(int status,int page) {
        // The dialog is shown for every request, and each of the three callbacks dismisses it.
        spotsDialog.show();
        BookSeriesBiz.getInstance().getAllSeries(this,status,page);
    }

    private void setListener() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh starts again from page 1 and re-enables paging, which an earlier empty
                // page may have switched off.
                page=1;
                materialRefreshLayout.setLoadMore(true);
                loadData(REFRESH,page);

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // The page is advanced before the request is sent; loadMore steps it back if that
                // page turns out to be empty.
                page++;
                loadData(MORE,page);
            }
        });
    }

    private void setAdapter(List<MainSeriesBean> bookAttrs) {
        // A new adapter and click listener are created on every call, so any existing adapter is
        // replaced rather than updated.
        adapter=new SeriesBookAllAdapter(this, bookAttrs);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MainSeriesBean mainSeriesBean= adapter.getItem(position);
                Intent intent=new Intent(SeriesBooksActivity.this,SeriesBookDetailActivity.class);
                intent.putExtra("seriesId",mainSeriesBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void load(ArrayList<MainSeriesBean> seriesBooks) {
        spotsDialog.dismiss();
        // A null or empty first result shows the no-data view and leaves the grid without an
        // adapter, which refresh and loadMore check for.
        if (seriesBooks!=null&&seriesBooks.size()>0){
            noData.setVisibility(View.GONE);
            this.seriesBooks=seriesBooks;
            setAdapter(seriesBooks);
        }else{
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh(ArrayList<MainSeriesBean> seriesBooks) {
        spotsDialog.dismiss();
        materialRefreshLayout.finishRefresh();
        if (seriesBooks!=null&&seriesBooks.size()>0){
            noData.setVisibility(View.GONE);
            // the first load may have returned nothing, so no adapter exists yet
            if (adapter==null){
                setAdapter(seriesBooks);
            }else {
                adapter.refreshData(seriesBooks);
            }
            // After the data is replaced, the grid jumps back to the first item.
            mRecyclerView.scrollToPosition(0);
        }else{
            noData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void loadMore(ArrayList<MainSeriesBean> seriesBooks) {
        spotsDialog.dismiss();
        materialRefreshLayout.finishRefreshLoadMore();

        if (seriesBooks!=null&&seriesBooks.size()>0){
            // the first load may have returned nothing, so no adapter exists yet
            if (adapter==null){
                noData.setVisibility(View.GONE);
                setAdapter(seriesBooks);
            }else {
                adapter.loadMoreData(seriesBooks);
            }
            // The target is the item count after appending, which is the end of the grid. For
            // example, 9 items plus 6 appended gives position 15.
            mRecyclerView.scrollToPosition(adapter.getDatas().size());
        }else{
            // An empty page ends paging. Load-more is disabled, and page is stepped back to the
            // last page that had items: an empty page 4 leaves page at 3.
            materialRefreshLayout.setLoadMore(false);
            page--;
        }
    }


}
