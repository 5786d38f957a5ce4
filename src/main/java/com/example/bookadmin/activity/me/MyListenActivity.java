/*
 * Lists the user's saved listening items read from the local database and lets the user open one
 * in ListenActivity or remove it. loadData fetches the list through DBUtils, hands it to
 * MyListenAdapter and shows the error container when the list is null or empty. A long press asks
 * for confirmation, then deletes the item's row from the database and its entry from songList
 * before telling the adapter to redraw.
 */
package com.example.bookadmin.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.ListenActivity;
import com.example.bookadmin.activity.base.BaseActivity;
import com.example.bookadmin.adapter.MyListenAdapter;
import com.example.bookadmin.bean.SongBean;
import com.example.bookadmin.sqlite.DBUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.widget.CustomDialog;
import com.example.bookadmin.widget.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyListenActivity extends BaseActivity{
    private Context context;
    @ViewInject(R.id.lv_listen) NoScrollListview listview;
    private ArrayList<SongBean> songList;
    private MyListenAdapter adapter;
    @ViewInject(R.id.toolbar) Toolbar toolbar;
    @ViewInject(R.id.container_error) RelativeLayout error;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listen);
        // Must follow setContentView so the @ViewInject fields can be found; setToolbar, loadData
        // and initListener below all use them.
        ViewUtils.inject(this);
        context = this;

        setToolbar();
        loadData();
        initListener();
    }

    private void setToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
         // Kept as a field because the button and long-press handlers look items up in it by
         // position.
         songList = DBUtils.getInstance().selectis();
        setAdapter(songList);
        // The adapter is set even for a null or empty list; only the error view's visibility
        // depends on it.
        if (songList==null||songList.size()==0){
            error.setVisibility(View.VISIBLE);
        }else {
            error.setVisibility(View.GONE);
        }
    }

    private void setAdapter(ArrayList<SongBean> list) {
        adapter = new MyListenAdapter(context, list);
        listview.setAdapter(adapter);
        adapter.setReadBookOnClickListener(new MyListenAdapter.ReadBookOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                ToastUtils.showShortToast(context, "点击了听书按钮");
                Intent intentGoListen = new Intent(context, ListenActivity.class);
                // ListenActivity receives the item's ur_id and name under the extras ur_id and
                // ur_name.
                intentGoListen.putExtra("ur_id", songList.get(position).getUr_id());
                intentGoListen.putExtra("ur_name", songList.get(position).getU_name());
              startActivity(intentGoListen);
            }
        });
        adapter.setTxtBookOnClickListener(new MyListenAdapter.TxtBookOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                ToastUtils.showShortToast(context,"当前没有讲书笔记");

            }
        });

    }

    private void initListener() {
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CustomDialog dialog = new CustomDialog.Builder(context)
                        .setMessage("是否移除此助读")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The database row is removed by the item's id first, then the
                                // entry at the same position is removed from songList and the
                                // adapter is told to redraw.
                                DBUtils.getInstance().delData(songList.get(position).getId());

                                songList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }).create();
                dialog.show();
                return false;
            }
        });
    }
}
