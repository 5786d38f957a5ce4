/*
 * Shows Awardbean names as tiles, capped at showCount rows (3 by default). Checked items are drawn
 * on the selected shape with white text and the rest on the unselected shape with gray text.
 * notifyData swaps the list and redraws.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.Awardbean;

import java.util.List;

public class AwardAdapter extends android.widget.BaseAdapter {

    private Context context;
    private List<Awardbean> awardList;
    private LayoutInflater inflater;
    private int showCount = 3;

    public AwardAdapter(Context context, List<Awardbean> awardList) {
        this.context = context;
        this.awardList = awardList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns the smaller of showCount and the list size: with 5 awards and showCount 3 it is
        // 3, and with 2 awards it is 2.
        return showCount < awardList.size() ? showCount : awardList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return awardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so the text, background and color are all set
        // fresh each time.
        convertView = inflater.inflate(R.layout.item_gv_publish, null);
        TextView tv = convertView.findViewById(R.id.attr_name);
        tv.setTag(position);
        if (awardList != null) {
            if(position < awardList.size()) {
                tv.setText(awardList.get(position).getName());
            }
            if(awardList.get(position).isChecked()){
                tv.setBackgroundResource(R.drawable.goods_attr_selected_shape);
                tv.setTextColor(Color.WHITE);
            }else{
                tv.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
                tv.setTextColor(Color.GRAY);
            }

        }
        return convertView;
    }

    public void notifyData(List<Awardbean> awardList) {
        this.awardList = awardList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * No redraw is requested here; call notifyData or notifyDataSetChanged afterwards for the new
     * cap to show.
     */
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
