/*
 * Feeds the horizontal category strip with one TextView per BookListType title. The selected
 * position is colored orange and the rest use the other color.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookListType;

import java.util.ArrayList;

/**
 * 书单页横向类型条的适配器，选中的一项显示为橙色
 */
public class HorListAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private ArrayList<BookListType> data = new ArrayList<>();
    private int selected = 0;

    public HorListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<BookListType> data) {
        // The new list replaces the old one by reference and selection returns to 0, but no
        // refresh happens here; callers must notify or call changBackground.
        this.data = data;
        selected = 0;
    }

    /**
     * 标记选中的位置并刷新
     */
    public void changBackground(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced by a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Side padding of 12 dp is turned into pixels; e.g. density 2.0 gives 24 px.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setText(data.get(position).getTitle());
        tv.setTextColor(mContext.getResources().getColor(position == selected ? R.color.app_orange : R.color.heise));
        return tv;
    }
}
