/*
 * Fills a ListView with guide entries, each showing an author and a book name set inside title
 * marks. Rows are recycled through convertView, and a GuideViewHolder kept in the tag saves the
 * lookups. The list given to the constructor is stored as is, and a GuideOnClickListener can be
 * registered through its setter.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.GuideBean;

import java.util.ArrayList;

public class GuideAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<GuideBean> data = new ArrayList<GuideBean>();
	private GuideOnClickListener guideOnClickListener;
	
	public void setGuideOnClickListener(
			GuideOnClickListener guideOnClickListener) {
		this.guideOnClickListener = guideOnClickListener;
	}


	public GuideAdapter(Context mContext, ArrayList<GuideBean> data) {
		this.mContext = mContext;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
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
		// The id is just the row position, so it does not follow an entry if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuideViewHolder viewHolder = null;
		// Only a new view is inflated and gets a new holder. A recycled view reuses the holder
		// from its tag, so both texts are set again below.
		if (convertView == null) {		
			 convertView = inflater.inflate(R.layout.item_book_guide,
			 		null);	
			 viewHolder = new GuideViewHolder(convertView);
			 convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuideViewHolder) convertView.getTag();
		}
		viewHolder.author.setText(data.get(position).getIntr_author());
		// Wraps the name in Chinese book-title marks. For example, a name of "X" shows as 《X》.
		viewHolder.bookName.setText("《"+data.get(position).getIntr_name()+"》");
		return convertView;
	}
	
	/**
	 * Callback that takes the clicked view and the row position it belongs to.
	 */
	public static interface GuideOnClickListener{
		public void onClick(View view,int position);
	}

	/**
	 * Looks up the row's views once, when the holder is built. The ids must exist in
	 * item_book_guide with these types.
	 */
	class GuideViewHolder {
		private TextView author;
		private TextView bookName;
		private ImageView txtBook;
		public GuideViewHolder(View view) {
			author=(TextView) view.findViewById(R.id.tv_talk_author);
			bookName=(TextView) view.findViewById(R.id.tv_talk_book);
			txtBook=(ImageView) view.findViewById(R.id.iv_txt);
		}
	}
}
