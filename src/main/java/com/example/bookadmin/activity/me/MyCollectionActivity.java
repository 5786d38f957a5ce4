/*
 * Shows the user's collected books in a pull-to-refresh list. Results come back through EventBus:
 * initData asks CollectionBiz to search by user id, and the answer arrives as a
 * BookCollectionEvent handled on the main thread by onUpdate. onUpdate switches between the list
 * and the error layout and installs a new adapter. A pull to refresh and any
 * UpdateMyCollectionEvent both repeat the search. The activity registers with the bus in onCreate
 * before the first search and unregisters in onDestroy.
 */
package com.example.bookadmin.activity.me;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.example.bookadmin.adapter.CollectionAdapter;
import com.example.bookadmin.bean.BookCollection;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.event.BookCollectionEvent;
import com.example.bookadmin.event.UpdateMyCollectionEvent;
import com.example.bookadmin.requrest.CollectionBiz;
import com.example.bookadmin.tools.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseActivity {

    private Toolbar toolbar;
    private MaterialRefreshLayout myRefresh;
    private RelativeLayout rlError;
    private RecyclerView recycler;
    private CollectionAdapter adpter;
    private ArrayList<BookCollection> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Registering before initData means a result posted as soon as the search finishes already
        // has a subscriber.
        EventBus.getDefault().register(this);
        initView();
        initToolbar();
        initData();
        setListener();
    }

    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        myRefresh = (MaterialRefreshLayout) findViewById(R.id.refresh);
        rlError = (RelativeLayout) findViewById(R.id.container_error);
        recycler = (RecyclerView) findViewById(R.id.recycler_collection);
        // A one-column grid acts as a plain vertical list.
        recycler.setLayoutManager(new GridLayoutManager(this,1));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    private void initToolbar(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){
        CollectionBiz.searchBookCollection(UserInfo.getInstance().getUserId());
    }

    private void setListener(){
        // Load-more is disabled; if it is still triggered, the handler below ends it at once
        // without loading anything.
        myRefresh.setLoadMore(false);
        myRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                myRefresh.finishRefreshLoadMore();
            }
        });
    }

    /**
     * A failed search only ends the refresh and shows a toast; the list currently shown is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(BookCollectionEvent event){
        if(event.isDone()){
            // An empty result hides the list and shows the error layout, and a later non-empty one
            // shows the list again; the adapter is still set with the empty or null list below.
            if(event.getList() == null || event.getList().size() == 0){
                myRefresh.finishRefresh();
                myRefresh.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
            }else{
                myRefresh.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);
            }
            // The event's list is cast to ArrayList. A fresh adapter is then built for every
            // successful result, including an empty one.
            list = (ArrayList<BookCollection>) event.getList();
            adpter = new CollectionAdapter(this);
            adpter.setData(list);
            recycler.setAdapter(adpter);
            myRefresh.finishRefresh();
        }else{
            myRefresh.finishRefresh();
            ToastUtils.showShortToast(this,"查询失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMyCollection(UpdateMyCollectionEvent event){
        // Both branches start the same search, so any UpdateMyCollectionEvent reloads the list.
        if(event.isDown()){
            initData();
        }else{
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
