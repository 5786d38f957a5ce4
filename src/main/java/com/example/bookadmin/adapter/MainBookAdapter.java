/*
 * Binds MainBookBean rows to a RecyclerView, each showing a Fresco image from a fixed host prefix
 * plus the book's photo path, and a title. The title is the short name unless that is "0" or
 * empty, in which case the full name is shown. Tapping the image opens NewBookAttrDetailActivity
 * with the book's bs_id under "bs_id". notifyData replaces the list and refreshes all rows.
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
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.bean.MainBookBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MainBookAdapter extends RecyclerView.Adapter<MainBookAdapter.NewBookViewHolder> {
	/**
	 * Initialised empty so the Context-only constructor reports zero books until notifyData is
	 * called.
	 */
	private ArrayList<MainBookBean> data = new ArrayList<MainBookBean>();
	private Context mContext;

	public MainBookAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public MainBookAdapter(Context mContext, ArrayList<MainBookBean> data) {
		this.data = data;
		this.mContext = mContext;
	}

	public void notifyData(ArrayList<MainBookBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public NewBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A null parent here means the item root's layout params are not resolved against the
		// list.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_book_new, null);
		return new NewBookViewHolder(v);
	}

	@Override
	public void onBindViewHolder(NewBookViewHolder holder, final int position) {
		// The photo path is appended as-is after the host, which has no trailing slash.
		holder.draweeView.setImageURI("https://www.shelfhub.example" + data.get(position).getBs_photo());
		// The literals sit on the left, so a null short name selects the else branch instead of
		// throwing. For example, a short name of "0" shows bs_name, while a short name of "Tale"
		// shows "Tale".
		if ("0".equals(data.get(position).getBs_shortname()) || "".equals(data.get(position).getBs_shortname())) {
			holder.name.setText(data.get(position).getBs_name());
		} else {
			holder.name.setText(data.get(position).getBs_shortname());
		}

		// Each bind sets a fresh listener that captures the position and looks up bs_id in the
		// current list when tapped.
		holder.draweeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewBookAttrDetailActivity.class);
				intent.putExtra("bs_id", data.get(position).getBs_id());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class NewBookViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView draweeView;
		TextView name;

		public NewBookViewHolder(View itemView) {
			super(itemView);
			draweeView = (SimpleDraweeView) itemView.findViewById(R.id.drawee_view);
			name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

}
