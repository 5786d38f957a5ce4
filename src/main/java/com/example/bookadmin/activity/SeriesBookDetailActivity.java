/*
 * Shows one book series. It reads the series id from the launching intent and asks BookSeriesBiz
 * for that series. The one success callback then fills a header (cover, name, book count, optional
 * introduction) and a list of the series' books. initView must run before loadData and
 * setListener, because both the callback and the click listener use the view fields it sets.
 * Tapping the introduction block expands or collapses it, and tapping a book opens its detail
 * screen with the book's bs_id.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.SeriesDetalAdapter;
import com.example.bookadmin.bean.SeriesDetailBean;
import com.example.bookadmin.bean.SieriesHeaderBean;
import com.example.bookadmin.requrest.BookSeriesBiz;
import com.example.bookadmin.view.MyDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列书籍详情
 * */
public class SeriesBookDetailActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private String seriesId;
    private RecyclerView mRecyclerView;
    private SimpleDraweeView simpleDraweeView;
    private TextView  seriesName,seriesNum,tvSwith;
    private SeriesDetalAdapter adapter;
    private RelativeLayout rlIntorShort,rlIntorLong;
    private ExpandableTextView intor_long;
    private ImageView  ivSwith;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_book_detail);
        // SeriesBooksActivity puts this extra under the same "seriesId" key; if the extra is
        // absent the value is null and is passed to the request as is.
        seriesId=getIntent().getStringExtra("seriesId");
        initToolbar();
        initView();
        loadData();
        setListener();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRecyclerView= (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new MyDecoration(this,1, getResources().getDrawable(R.drawable.divider)));

        seriesName= (TextView) findViewById(R.id.tv_name);
        seriesNum= (TextView) findViewById(R.id.tv_book_num);
        simpleDraweeView= (SimpleDraweeView) findViewById(R.id.drawee_view);
        rlIntorLong= (RelativeLayout) findViewById(R.id.rl_intor_long);
        intor_long=(ExpandableTextView)findViewById(R.id.tv_intor_long);
        tvSwith= (TextView) findViewById(R.id.tv_swith );
        ivSwith= (ImageView) findViewById(R.id.iv_swith);

    }

    private void loadData() {
        BookSeriesBiz.getInstance().getSeriesDetal(seriesId, new BookSeriesBiz.SeriesDetail() {
            @Override
            public void success(SieriesHeaderBean headerBean, ArrayList<SeriesDetailBean> detailBeans) {
                updateHeader(headerBean);
                setAdpter(detailBeans);
            }

            @Override
            public void error(String err) {

            }
        });
    }

    private void setListener() {
        rlIntorLong.setOnClickListener(this);
    }
    private void setAdpter(List<SeriesDetailBean> bookAttrs) {
        // The first response creates and attaches the adapter; any later call keeps that adapter
        // and swaps its data through refreshData, so the RecyclerView stays bound to one adapter.
        if (adapter==null){
            adapter=new SeriesDetalAdapter(this, bookAttrs);
            mRecyclerView.setAdapter(adapter);
        }else {
            adapter.refreshData(bookAttrs);
        }

        // The listener is registered again on every call; it looks the item up by position when
        // the click happens, so it reads whatever data the adapter holds at that moment.
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SeriesDetailBean seriesDetailBean= adapter.getItem(position);
                Intent intent=new Intent(SeriesBookDetailActivity.this,NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id",seriesDetailBean.getBs_id());
                startActivity(intent);
            }
        });
    }

    private void updateHeader(SieriesHeaderBean headerBean) {
        // The image path from the response is appended to a fixed host prefix to form the full
        // cover URL.
        simpleDraweeView.setImageURI("https://www.library-host.example"+headerBean.getImg());
        // For a book_sum of 5 this reads 系列共包含5册, "the series contains 5 volumes".
        seriesNum.setText("系列共包含"+headerBean.getBook_sum()+"册");
        seriesName.setText(headerBean.getName());
        // TextUtils.isEmpty is true for null as well as an empty string, so a missing introduction
        // hides the whole tappable block together with its toggle label and arrow.
        if (TextUtils.isEmpty(headerBean.getIntors())){
            rlIntorLong.setVisibility(View.GONE);
        }else {
            rlIntorLong.setVisibility(View.VISIBLE);
            // The introduction is parsed as HTML, so markup in it is rendered rather than shown as
            // literal text.
            intor_long.setText(Html.fromHtml(headerBean.getIntors()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_intor_long:
                // The label and arrow follow the expandable text's current state. Collapsing sets
                // 展开 ("expand") with a down arrow, and expanding sets 折叠 ("fold") with an up
                // arrow, so they always name the next action a tap will take.
                if (intor_long.isExpanded()){
                    intor_long.collapse();
                    tvSwith.setText("展开");
                    ivSwith.setImageResource(R.drawable.ic_arrow_down);
                }else {
                    intor_long.expand();
                    tvSwith.setText("折叠");
                    ivSwith.setImageResource(R.drawable.ic_arrow_up);
                }
                break;
        }
    }
}
