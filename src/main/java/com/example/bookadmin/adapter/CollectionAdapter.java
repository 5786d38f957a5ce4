/*
 * Lists the user's collected books in a RecyclerView. Each row shows a cover, title, author,
 * publisher, a daily price, a status badge chosen by bs_code, a score text and a star image.
 * Tapping a row opens NewBookAttrDetailActivity with the book's bs_id. A long press asks for
 * confirmation, and on confirm the adapter sends a removal request with the current user id, drops
 * the row from the local list and refreshes the whole list.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.bean.BookCollection;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.requrest.CollectionBiz;
import com.example.bookadmin.widget.CustomDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder>{

	private Context mContext;
	private ArrayList<BookCollection> data = new ArrayList<BookCollection>();
	private AlertDialog dialog;

	public CollectionAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<BookCollection> data) {
		// Replaces the list without notifying, so the caller must refresh the RecyclerView.
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_collect, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder,final int position) {
		// The cover URL is the site prefix followed by the book's bs_photo path.
		holder.simpleView.setImageURI(Uri.parse("https://www.reading-shelf.example" +
				data.get(position).getBs_photo()));
		holder.simpleView.setAspectRatio(0.7f);
		holder.tv_title.setText(data.get(position).getBs_name());
		holder.tv_author.setText(data.get(position).getAh_name());
		holder.tv_pub.setText(data.get(position).getPl_name());
		holder.tv_price.setText("￥"+data.get(position).getBs_price()+"元/天");
		// The same code-to-badge rule as the classification grid. Codes other than 1–3 leave the
		// badge as the recycled holder last had it.
		switch (data.get(position).getBs_code()) {
			case 1:
				holder.iv_state.setVisibility(View.GONE);
				break;
			case 2:
				holder.iv_state.setImageResource(R.drawable.icon_jieguangle_72);
				holder.iv_state.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.iv_state.setImageResource(R.drawable.icon_wukucun_72);
				holder.iv_state.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// A score of exactly "0" hides the score text. Any other value is shown after a fixed
		// prefix.
		if("0".equals(data.get(position).getBs_evaluate())){
			holder.tv_score.setVisibility(View.GONE);
		}else{
			holder.tv_score.setVisibility(View.VISIBLE);
			holder.tv_score.setText("评分·"+data.get(position).getBs_evaluate());
		}
		// An empty or null score shows no stars; a decimal one is rounded to whole stars.
		String evaluate = data.get(position).getBs_evaluate();
		// Math.round rounds half up, so "4.5" becomes 5 stars and "3.4" becomes 3.
		setEvaluate(holder.iv_star, TextUtils.isEmpty(evaluate) ? 0 : Math.round(Float.parseFloat(evaluate)));
		holder.ll_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewBookAttrDetailActivity.class);
				intent.putExtra("bs_id",data.get(position).getBs_id());
				mContext.startActivity(intent);
			}
		});

		holder.ll_container.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				// The positive button only closes the dialog, and the confirming action sits on
				// the negative button.
				builder.setMessage("确认取消该收藏");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The server request is sent and the row is removed right away,
								// without waiting for a reply. Because notifyDataSetChanged
								// rebinds every row, each listener then captures its new position
								// after the shift.
								CollectionBiz.requestDeBookCollection(data.get(position).getBs_id(),
										UserInfo.getInstance().getUserId());
								data.remove(position);
								notifyDataSetChanged();
								dialog.dismiss();
							}
						});
				builder.create().show();
				// Returning true consumes the long press, so the click does not also open the detail.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * 评分
	 * @param starsNum 星级，0 时隐藏
	 */
	public void setEvaluate(ImageView iv,int starsNum) {
		// Makes the view visible first, so a holder recycled from a zero-star row shows stars
		// again. INVISIBLE for 0 keeps the star's space in the layout. Values 1–4 get matching
		// images, and any value outside 0–4, such as 7, gets the five-star image.
		iv.setVisibility(View.VISIBLE);
		switch (starsNum) {
			case 0:
				iv.setVisibility(View.INVISIBLE);
				break;
			case 1:
				iv.setImageResource(R.mipmap.rr_star1);
				break;
			case 2:
				iv.setImageResource(R.mipmap.rr_star2);
				break;
			case 3:
				iv.setImageResource(R.mipmap.rr_star3);
				break;
			case 4:
				iv.setImageResource(R.mipmap.rr_star4);
				break;
			default:
				iv.setImageResource(R.mipmap.rr_star5);
				break;
		}
	}

	/**
	 * Caches the row views once per inflation. The cover's aspect ratio is set here and set again
	 * on each bind.
	 */
	public static class ViewHolder extends  RecyclerView.ViewHolder{

		public LinearLayout ll_container;
		public SimpleDraweeView simpleView;
		public TextView tv_title;
		public TextView tv_author;
		public TextView tv_pub;
		public TextView tv_score;
		public TextView tv_price;
		public ImageView iv_state;
		public ImageView iv_star;

		public ViewHolder(View view) {
			super(view);
			ll_container = (LinearLayout) view.findViewById(R.id.ll_todetail);
			simpleView = (SimpleDraweeView)view.findViewById(R.id.drawee_view);
			simpleView.setAspectRatio(0.7f);
			tv_title = (TextView) view.findViewById(R.id.bs_name);
			tv_author = (TextView) view.findViewById(R.id.bs_author);
			tv_pub = (TextView) view.findViewById(R.id.pl_name);
			tv_score = (TextView) view.findViewById(R.id.bs_score);
			tv_price = (TextView) view.findViewById(R.id.bs_price);
			iv_star = (ImageView) view.findViewById(R.id.iv_star);
			iv_state = (ImageView) view.findViewById(R.id.iv_state);
		}
	}
}
