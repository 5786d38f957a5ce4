/*
 * Binds MainPopulourBean rows to a RecyclerView. Each row shows the bean's name and a Fresco
 * SimpleDraweeView image, loaded from a fixed host prefix joined to the bean's photo path. Tapping
 * the image starts NewBookAttrDetailActivity with the bean's bs_id as the "bs_id" extra.
 * notifyData swaps the whole list and refreshes every row.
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
import com.example.bookadmin.bean.MainPopulourBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class HomePopulourAdapter extends RecyclerView.Adapter<HomePopulourAdapter.PopulourViewHolder> {
	private Context mContext;
	/**
	 * Starts empty so an adapter built with only a Context reports zero items until notifyData
	 * supplies data.
	 */
	private ArrayList<MainPopulourBean> data = new ArrayList<MainPopulourBean>();

	public HomePopulourAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public HomePopulourAdapter(Context mContext, ArrayList<MainPopulourBean> data) {
		this.data = data;
		this.mContext = mContext;
	}

	public void notifyData(ArrayList<MainPopulourBean> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	@Override
	public PopulourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means layout params on the item root are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_populour, null);
		return new PopulourViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PopulourViewHolder holder, final int position) {
		// The host prefix ends without a slash, so the photo field must supply everything after
		// the host.
		holder.draweeView.setImageURI("https://www.shelfhub.example" + data.get(position).getBs_photo());
		holder.name.setText(data.get(position).getBs_name());
		// A new listener is attached on every bind. It reads data.get(position) when tapped, not
		// when bound, so it uses whatever list is current at click time.
		holder.draweeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(mContext, NewBookAttrDetailActivity.class);
				intent.putExtra("bs_id", data.get(position).getBs_id());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class PopulourViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView draweeView;
		TextView name;

		public PopulourViewHolder(View itemView) {
			super(itemView);
			draweeView = (SimpleDraweeView) itemView.findViewById(R.id.drawee_view);
			name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

}
