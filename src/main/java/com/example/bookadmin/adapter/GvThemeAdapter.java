/*
 * Fills a grid with BookThemeBean entries, each a label from the shared publish-attribute layout
 * showing t_name. The label is styled as selected (white text) or unselected (gray text) from the
 * bean's checked flag. At most showCount cells are shown, six by default. notifyData replaces the
 * list and redraws, and setShowCount changes the cap for the next redraw.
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
import com.example.bookadmin.bean.BookThemeBean;

import java.util.List;

public class GvThemeAdapter extends BaseAdapter {
	private Context context;
	private List<BookThemeBean> themes;
	private LayoutInflater inflater;
	/**
	 * getCount returns min(showCount, list size), e.g. 6 for ten themes and 4 for four.
	 */
	private int showCount = 6;

	public GvThemeAdapter(Context context, List<BookThemeBean> themes) {
		this.context = context;
		this.themes = themes;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return showCount < themes.size() ? showCount : themes.size();
	}

	@Override
	public BookThemeBean getItem(int position) {

		// Unlike a null-returning item lookup, this hands back the bean itself, so a click handler
		// can read and toggle its checked flag.
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_gv_publish, null);
		TextView attr = (TextView) view.findViewById(R.id.attr_name);
		// The position tag lets code holding only the label map it back to a theme.
		attr.setTag(position);

		if (themes != null) {
			if (position < themes.size()) {
				attr.setText(themes.get(position).getT_name());
			}

			if (themes.get(position).isChecked()) {

				attr.setBackgroundResource(R.drawable.goods_attr_selected_shape);
				attr.setTextColor(Color.WHITE);

			} else {

				attr.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
				attr.setTextColor(Color.GRAY);
			}
		}
		return view;
	}

	public void notifyData(List<BookThemeBean> themes) {
		this.themes = themes;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

}
