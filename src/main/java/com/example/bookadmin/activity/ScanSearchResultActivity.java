/*
 * Shows a list of scan results passed in through the launching Intent and opens a book detail
 * screen when a row is tapped. onCreate injects the annotated views first, then reads the list,
 * wires the toolbar, sets up the RecyclerView and attaches the adapter last, because each init
 * step uses the injected view fields.
 */
package com.example.bookadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.bookadmin.R;
import com.example.bookadmin.adapter.BaseAdapter;
import com.example.bookadmin.adapter.ScanSearchResultAdapter;
import com.example.bookadmin.bean.ScanResultBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ScanSearchResultActivity  extends AppCompatActivity{
    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    private ArrayList<ScanResultBean> listObj;
    private ScanSearchResultAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_search_result);
        // Fills the fields marked with @ViewInject; recycler and mToolbar stay null until this
        // runs.
        ViewUtils.inject(this);
        // The extra stored under "list" is cast to ArrayList<ScanResultBean>, and this same list
        // backs the adapter, so row positions index straight into it.
        listObj = (ArrayList<ScanResultBean>) getIntent().getSerializableExtra("list");
        initToolbar();
        initRecycler();
        setAdapter(listObj);
    }

    private void initToolbar() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    private void setAdapter(final List<ScanResultBean> beans){
        adapter = new ScanSearchResultAdapter(this,beans);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list given to the adapter, so rows and beans line up one to
                // one; a null entry is skipped and opens nothing, and the detail screen gets only
                // the bs_id.
                ScanResultBean bean = beans.get(position);
                if (bean!=null){
                    Intent intent = new Intent(ScanSearchResultActivity.this,NewBookAttrDetailActivity.class);
                    intent.putExtra("bs_id",bean.getBs_id());
                    startActivity(intent);
                }
            }
        });
        recycler.setAdapter(adapter);
    }
}
