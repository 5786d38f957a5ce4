/*
 * Feeds a grid with LanguageBean entries, each cell a label from the shared publish-attribute
 * layout that shows the bean's title. The bean's checked flag selects a highlighted background
 * with white text, or a plain one with gray text. getCount limits the grid to showCount cells,
 * three by default. notifyData swaps the list and setShowCount changes the limit before a redraw.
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
import com.example.bookadmin.bean.LanguageBean;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
	private Context context;
	private List<LanguageBean> languageList;
	private LayoutInflater inflater;
	/**
	 * getCount yields min(showCount, list size), e.g. 3 when eight languages are loaded and 1 when
	 * there is one.
	 */
	private int showCount = 3;

	public LanguageAdapter(Context context, List<LanguageBean> languageList) {
		this.context = context;
		this.languageList = languageList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return showCount < languageList.size() ? showCount : languageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returned as Object, so callers cast it to LanguageBean to reach its checked flag.
		return languageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position; the recycled convertView is ignored.
		View view = inflater.inflate(R.layout.item_gv_publish, null);
		TextView attr = (TextView) view.findViewById(R.id.attr_name);
		// Tagging the label with its position lets a listener find which language it shows.
		attr.setTag(position);

		if (languageList != null) {
			if (position < languageList.size()) {
				attr.setText(languageList.get(position).getTitle());
			}

			if (languageList.get(position).isChecked()) {

				attr.setBackgroundResource(R.drawable.goods_attr_selected_shape);
				attr.setTextColor(Color.WHITE);

			} else {

				attr.setBackgroundResource(R.drawable.goods_attr_unselected_shape);
				attr.setTextColor(Color.GRAY);
			}
		}

		return view;
	}

	
	public void notifyData(List<LanguageBean> list) {
		this.languageList = list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setShowCount(int showCount) {
		// getCount reads this on the next layout, so call notifyDataSetChanged to apply it.
		this.showCount = showCount;
	}
}
