/*
 * Backs a ListView of spoken-book entries, one SongBean per row. getView reuses a recycled row
 * through the holder stored in its tag. It loads the speaker's picture with the Universal Image
 * Loader singleton, fills in the book and speaker names, hides the text icon, and wires the play
 * icon to the ReadBookOnClickListener with the row's position.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.SongBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyListenAdapter extends android.widget.BaseAdapter {
	private ArrayList<SongBean> data = new ArrayList<SongBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private TxtBookOnClickListener txtBookOnClickListener;
	private ReadBookOnClickListener readBookOnClickListener;
	
	public MyListenAdapter(Context context, ArrayList<SongBean> data) {
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}



	public void setTxtBookOnClickListener(TxtBookOnClickListener txtBookOnClickListener){
		this.txtBookOnClickListener = txtBookOnClickListener;
	}

	public void setReadBookOnClickListener(ReadBookOnClickListener readBookOnClickListener){
		this.readBookOnClickListener = readBookOnClickListener;
	}

	/**
	 * Removes the item from the backing list directly and sends no change notification, so the
	 * ListView keeps showing the old rows until notifyDataSetChanged is called.
	 */
	public void removeByIndex(int index){
		data.remove(index);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyListenViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. Otherwise its tag already holds
		// the holder built for it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mylisten, null);
			viewHolder = new MyListenViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyListenViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance()
				.displayImage(data.get(position).getU_pic().trim(),viewHolder.icon);
		viewHolder.bookName.setText(data.get(position).getBs_name());
		viewHolder.author.setText("讲书人:" + data.get(position).getU_name());
		viewHolder.txtBook.setVisibility(View.GONE);
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for. The click is dropped if no listener was
		// registered.
		viewHolder.readBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(readBookOnClickListener != null){
					readBookOnClickListener.onClick(v, position);
				}
			}
		});
		return convertView;

	}

	class MyListenViewHolder {
		private ImageView icon; // 作者头像
		private TextView author;// 作者 讲书人
		private TextView bookName;// 书名
		private ImageView txtBook; // 文本图标，当前隐藏
		private ImageView readBook; // 点击此听书图标

		public MyListenViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.iv_talk_header);
			author = (TextView) view.findViewById(R.id.tv_talk_author);
			bookName = (TextView) view.findViewById(R.id.tv_talk_book);
			txtBook = (ImageView) view.findViewById(R.id.iv_txt);
			readBook = (ImageView) view.findViewById(R.id.iv_play);

		}
	}


	public interface ReadBookOnClickListener{
		void onClick(View view, int position);
	}

	public interface TxtBookOnClickListener{
		void onClick(View view, int position);
	}

}
