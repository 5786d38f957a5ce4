/*
 * Shows a RecyclerView of purchasable plan cards and keeps exactly one card highlighted through
 * the shared newSelect field. Taps on buyable cards are reported to an optional Result callback as
 * a position. Each card shows the name and period, the price, an optional usable-days note, and a
 * reduced price when one is set. Cards whose repeatbuy is "0" are grayed out and ignore taps. On
 * first binding, card 0 is highlighted if it is buyable; otherwise card 1 is highlighted when it
 * binds.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.MealTypeBean;

import java.util.ArrayList;

public class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealViewHolder> {
	private ArrayList<MealTypeBean> data = new ArrayList<MealTypeBean>();
	private Context mContext;
	/**
	 * Set through setResultValue; while null, a tap only moves the highlight.
	 */
	private Result result;

	public void setResultValue(Result result) {
		this.result = result;
	}

	public MealTypeBean getDataWithPosition(int position) {
		// Returns null instead of throwing for a position at or past the end, e.g. position 3 on a
		// three-item list.
		return data.size() <= position ? null : data.get(position);
	}

	public MealAdapter(Context mContext, ArrayList<MealTypeBean> data) {
		this.mContext = mContext;
		this.data = data;
	}

	public class MealViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView money;
		public TextView now_money;
		public TextView line;
		public LinearLayout llMeal;
		public TextView day;

		public MealViewHolder(View itemView) {
			super(itemView);
			llMeal = (LinearLayout) itemView.findViewById(R.id.ll_meal);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			money = (TextView) itemView.findViewById(R.id.tv_money);
			now_money = (TextView) itemView.findViewById(R.id.tv_money_now);
			line = (TextView) itemView.findViewById(R.id.tv_line);
			day = (TextView) itemView.findViewById(R.id.tv_vip_day);
		}

	}

	@Override
	public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_meal_type, null);
		MealViewHolder viewHolder = new MealViewHolder(view);
		return viewHolder;
	}

	/**
	 * The single highlighted card view, shared by all rows. Selecting another card clears this one
	 * first. notifyData does not reset it, so a new list keeps the old highlight reference and
	 * gets no new default.
	 */
	private LinearLayout newSelect;

	@Override
	public void onBindViewHolder(MealViewHolder holder, final int position) {
		// Disabling recycling keeps each holder tied to one position. This matters because the
		// reduced-price and disabled branches change colors and visibility without undoing them
		// for other rows.
		holder.setIsRecyclable(false);
		// the month text may hold "period/usable days"; the part after the slash is shown separately
		int index = data.get(position).getMonth().indexOf("/");
		// Uses > 0 rather than >= 0, so a month text that starts with "/" takes the else branch
		// and is shown whole. For example, "3/90" shows name + "/3" and the usable note with "90".
		if (index > 0) {
			holder.name.setText(data.get(position).getC_name() + "/" + data.get(position).getMonth().substring(0, index));
			holder.money.setText(data.get(position).getC_price() + "元");
			holder.day.setText("可用" + data.get(position).getMonth().substring(index + 1));
			holder.day.setVisibility(View.VISIBLE);
		} else {
			holder.name.setText(data.get(position).getC_name() + "/" + data.get(position).getMonth());
			holder.money.setText(data.get(position).getC_price() + "元");
			holder.day.setVisibility(View.INVISIBLE);
		}
		// Only the exact text "000.00" means no reduced price. Any other value grays the original
		// price, shows the line view and shows the reduced price.
		if (!"000.00".equals(data.get(position).getC_reduced_price())) {
			holder.money.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.line.setVisibility(View.VISIBLE);
			holder.now_money.setText(data.get(position).getC_reduced_price() + "元");
			holder.now_money.setVisibility(View.VISIBLE);
		}

		// repeatbuy "0" marks a card that cannot be bought again. Its look is disabled here, and
		// the click handler below ignores it.
		if (data.get(position).getRepeatbuy().equals("0")) {
			holder.llMeal.setBackgroundResource(R.drawable.bg_meal_type_noable);
			holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.type_disable));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.type_disable));
			holder.money.setTextColor(mContext.getResources().getColor(R.color.type_disable));
			holder.now_money.setTextColor(mContext.getResources().getColor(R.color.type_disable));
		}

		// When card 0 is disabled, newSelect is still null after it binds, so card 1 takes the
		// default highlight. When card 0 is buyable, card 1's branch is skipped. This default
		// highlight never calls result.
		if (position == 0 && newSelect == null && !data.get(0).getRepeatbuy().equals("0")) {
			newSelect = holder.llMeal;
			newSelect.setSelected(true);
		} else if (position == 1 && newSelect == null) {
			newSelect = holder.llMeal;
			newSelect.setSelected(true);
		}

		holder.llMeal.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabled cards do nothing. Otherwise the previous highlight is cleared,
						// this card is highlighted and its position is sent to result.
						if (!data.get(position).getRepeatbuy().equals("0")) {
							if (newSelect == null) {
								newSelect = holder.llMeal;
							} else {
								newSelect.setSelected(false);
								newSelect = holder.llMeal;
							}
							newSelect.setSelected(true);
							if (result != null) {
								result.setResultValue(position);
							}
						}
					}
				});

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Implemented by the host to learn which plan position the user picked.
	 */
	public interface Result {
		void setResultValue(int position);
	}

	public void notifyData(ArrayList<MealTypeBean> list) {
		// The highlighted view in newSelect still refers to a card from the old list.
		this.data = list;
		notifyDataSetChanged();
	}

}
