/*
 * Builds grid cells for MasterBean entries, each a label from the shared publish-attribute layout
 * showing the bean's name. The bean's checked flag styles the label as selected (white text) or
 * unselected (gray text). Only the first showCount entries appear, three by default. notifyData
 * swaps the list, and setShowCount changes the cap for the next redraw.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.MasterBean;

import java.util.List;

public class MasterAdapter extends BaseAdapter {
	private Context context;
	private List<MasterBean> masters;
	private LayoutInflater inflater;
	/**
	 * getCount returns min(showCount, list size), e.g. 3 for seven masters and 2 for two.
	 */
	private int showCount = 3;

	public MasterAdapter(Context context, List<MasterBean> masters) {
		this.context = context;
		this.masters = masters;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return showCount < masters.size() ? showCount : masters.size();
	}

	@Override
	public Object getItem(int position) {
		// Returned as Object, so callers cast to MasterBean to toggle its checked flag.
		return masters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_gv_publish, null);
		TextView attr = (TextView) view.findViewById(R.id.attr_name);
		// The position tag maps the label back to its master entry.
		attr.setTag(position);

		if (masters != null) {
			if (position < masters.size()) {
				attr.setText(masters.get(position).getName());
			}

			if (masters.get(position).isChecked()) {

				attr.setBackgroundResource(R.drawable.goods_attr_selected_shape);
				attr.setTextColor(Color.WHITE);

			} else {

				attr.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
				attr.setTextColor(Color.GRAY);
			}
		}

		return view;
	}

	public void notifyData(List<MasterBean> list) {
		this.masters = list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setShowCount(int showCount) {
		// getCount reads this on each layout, so follow a change with notifyDataSetChanged.
		this.showCount = showCount;
	}

}
