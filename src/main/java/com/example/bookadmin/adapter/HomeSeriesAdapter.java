/*
 * Binds MainSeriesBean rows to a RecyclerView, each showing the series name and an image loaded by
 * Fresco from a fixed host prefix plus the bean's img path. Tapping the image opens
 * SeriesBookDetailActivity and passes the series id under the "seriesId" extra. notifyData
 * replaces the backing list and redraws all rows.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.SeriesBookDetailActivity;
import com.example.bookadmin.bean.MainSeriesBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class HomeSeriesAdapter extends RecyclerView.Adapter<HomeSeriesAdapter.SeriesViewHolder> {
	private Context mContext;
	/**
	 * Empty by default, so the Context-only constructor gives a zero-item list until notifyData
	 * runs.
	 */
	private ArrayList<MainSeriesBean> data = new ArrayList<MainSeriesBean>();

	public HomeSeriesAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Takes the list first and the Context second, the reverse of the popular-book adapter's
	 * two-argument constructor.
	 */
	public HomeSeriesAdapter(ArrayList<MainSeriesBean> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	public void notifyData(ArrayList<MainSeriesBean> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	@Override
	public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null parent, the row root's layout params are not applied within the
		// RecyclerView.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_book_series, null);
		return new SeriesViewHolder(v);
	}

	@Override
	public void onBindViewHolder(SeriesViewHolder holder, final int position) {
		// The img value is concatenated directly after the host, which has no trailing slash.
		holder.draweeView.setImageURI("https://www.shelfhub.example" + data.get(position).getImg());
		holder.name.setText(data.get(position).getName());
		// The bound position is captured in the listener, and the series id is looked up in the
		// current list when the image is tapped.
		holder.draweeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SeriesBookDetailActivity.class);
				intent.putExtra("seriesId", data.get(position).getId());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class SeriesViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView draweeView;
		TextView name;

		public SeriesViewHolder(View itemView) {
			super(itemView);
			draweeView = (SimpleDraweeView) itemView.findViewById(R.id.drawee_view);
			name = (TextView) itemView.findViewById(R.id.tv_name);
		}

	}

}
