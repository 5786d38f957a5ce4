/*
 * Supplies grid cells for a list of BookType entries, each a single label inflated from the shared
 * publish-attribute layout and showing the entry's s_name. A selected background with white text
 * marks a checked entry, and an unselected background with gray text marks the rest. The checked
 * flag lives on the BookType objects, so a caller toggles it and then calls notifyData or
 * notifyDataSetChanged to repaint.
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
import com.example.bookadmin.bean.BookType;

import java.util.List;

public class GvAgeAdapter extends BaseAdapter {
	private Context context;
	private List<BookType> ages;
	private LayoutInflater inflater;
	/**
	 * Caps the visible cells: getCount returns the smaller of this and the list size, e.g. 3 for
	 * five entries and 2 for two.
	 */
	private int showCount = 3;

	public GvAgeAdapter(Context context, List<BookType> ages) {
		this.context = context;
		this.ages = ages;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return showCount < ages.size() ? showCount : ages.size();
	}

	@Override
	public BookType getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.item_gv_publish, null);
		TextView attr = (TextView) view.findViewById(R.id.attr_name);
		// Stores the position on the label so code holding only the view can find its entry.
		attr.setTag(position);

		if (ages != null) {
			if (position < ages.size()) {
				attr.setText(ages.get(position).getS_name());
			}

			if (ages.get(position).isChecked()) {

				attr.setBackgroundResource(R.drawable.goods_attr_selected_shape);
				attr.setTextColor(Color.WHITE);

			} else {

				attr.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
				attr.setTextColor(Color.GRAY);
			}
		}

		return view;
	}

	public void notifyData(List<BookType> list) {
		this.ages = list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setShowCount(int showCount) {
		// Read by getCount on each layout, so the new cap shows after the next
		// notifyDataSetChanged.
		this.showCount = showCount;
	}

}
