/*
 * Lists the listen-and-read entries of the book whose id the host NewBookAttrDetailActivity
 * supplies. onCreateView binds the views and asks ReadBiz for the entries. On success the
 * no-content panel is hidden and setAdapter shows the list; on failure the panel is shown. Tapping
 * an entry opens its web page when it has a URL, otherwise its guide detail screen by id.
 */
package com.example.bookadmin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.GuideDetailActivity;
import com.example.bookadmin.activity.ListenWebActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.adapter.ReadBookAdapter;
import com.example.bookadmin.bean.ReadBean;
import com.example.bookadmin.interf.ReadCallback;
import com.example.bookadmin.requrest.ReadBiz;
import com.example.bookadmin.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 听读
 */

public class ReadFragment extends Fragment implements View.OnClickListener {
    private TextView noTalk;
    private TextView goSearch;
    private RelativeLayout rl_noTalk;
    private NoScrollListview listview;
    private ArrayList<ReadBean> readBeens;
    private String bs_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        // The cast requires that host activity, and bs_id is read before loadData needs it.
        bs_id = ((NewBookAttrDetailActivity) getActivity()).getBs_id();
        initView(view);
        loadData(bs_id);
        setListener();
        return view;
    }

    /**
     * 初始化view
     *
     * @param v
     */
    private void initView(View v) {
        noTalk = (TextView) v.findViewById(R.id.tv_notalk);
        goSearch = (TextView) v.findViewById(R.id.tv_gosearch);
        rl_noTalk = (RelativeLayout) v.findViewById(R.id.rl_notalk);
        listview = (NoScrollListview) v.findViewById(R.id.lv_read);
    }

    public void loadData(String bs_id) {
        ReadBiz.getTalkAndGuide(bs_id, new ReadCallback() {
            @Override
            public void onReadResult(List<ReadBean> beans) {
                // The cast needs ReadBiz to pass an ArrayList; any other List type throws
                // ClassCastException here.
                readBeens = (ArrayList<ReadBean>) beans;
                rl_noTalk.setVisibility(View.GONE);
                setAdapter(readBeens);
            }

            @Override
            public void onRequestError(String msg) {
                rl_noTalk.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * The parameter shadows the field, and the click listener reads from this parameter, so
     * position indexes the same list the adapter shows.
     */
    public void setAdapter(final List<ReadBean> readBeens) {
        ReadBookAdapter adapter = new ReadBookAdapter(getActivity(), readBeens);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (readBeens != null) {
                    // TextUtils.isEmpty treats null and an empty string alike. Example: an entry
                    // with a URL opens ListenWebActivity with it as the url extra; one without
                    // goes to GuideDetailActivity with its intr_id as id.
                    if (!TextUtils.isEmpty(readBeens.get(position).getUr_url())) {
                        Intent intentGoWebListen = new Intent(getActivity(), ListenWebActivity.class);
                        intentGoWebListen.putExtra("url", readBeens.get(position).getUr_url());
                        startActivity(intentGoWebListen);
                    } else {
                        Intent goDetailIntent = new Intent(getActivity(), GuideDetailActivity.class);
                        goDetailIntent.putExtra("id", readBeens.get(position).getIntr_id());
                        startActivity(goDetailIntent);
                    }
                }

            }
        });

    }

    /**
     * 初始化监听事件
     */
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
