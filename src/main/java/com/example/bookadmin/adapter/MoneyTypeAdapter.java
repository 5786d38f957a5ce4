/*
 * Lists deposit top-up options in a RecyclerView and lets the user pick one. Each bound row
 * compares the user's credibility from the UserInfo singleton with the option's rank. Ranks
 * already reached are greyed out and show "--". Other ranks show the price minus the user's
 * current money. Tapping a row turns it orange-red, sets the previously tapped row back to black
 * through the shared tvMoney, tvMsg and tvStar fields, and reports the position to the Result
 * callback set with setResultV.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.MoneyType;
import com.example.bookadmin.bean.UserInfo;

import java.util.ArrayList;

/**
 * 押金充值的item
 */
public class MoneyTypeAdapter extends RecyclerView.Adapter<MoneyTypeAdapter.ViewHolder> {

    private ArrayList<MoneyType> data = new ArrayList<MoneyType>();
    private Context mContext;
    /**
     * Per-row selection flags, rebuilt as all false on every getItemCount call, so each bind
     * passes false to setSelected.
     */
    private Boolean[] tags;
    private Result result;
    /**
     * The three text views of the last tapped row. They stay null until the first tap, which is
     * how onClick tells the first tap from later ones.
     */
    private TextView tvMsg;
    private TextView tvMoney;
    private TextView tvStar;
    private LinearLayout newSelect;

    public MoneyTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public MoneyTypeAdapter(Context mContext, ArrayList<MoneyType> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public void setResultV(Result result) {
        this.result = result;
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void setData(ArrayList<MoneyType> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * 该类包含item_deposit_choose布局中所有控件的控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_container;
        public TextView msg;
        public TextView starUp;
        public LinearLayout ll_star;
        public TextView money;

        public ViewHolder(View view) {
            super(view);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_money);
            ll_star = (LinearLayout) view.findViewById(R.id.ll_star);
            msg = (TextView) view.findViewById(R.id.tv_message);
            money = (TextView) view.findViewById(R.id.tv_money);
            starUp = (TextView) view.findViewById(R.id.tv_star_up);

        }
    }

    @Override
    public MoneyTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on the item XML's root are not applied by the
        // parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_deposit_choose, null);
        MoneyTypeAdapter.ViewHolder vh = new MoneyTypeAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MoneyTypeAdapter.ViewHolder holder, final int position) {

        // c_rank must be an integer string, or parseInt throws. Example: credibility 3 with c_rank
        // "2" takes this branch, disables the row and shows "--" in grey. c_rank "4" takes the
        // else branch and shows the price difference. A disabled view does not deliver clicks, so
        // rows in this branch cannot be chosen.
        if (UserInfo.getInstance().getCredibility() >= Integer.parseInt(data.get(position).getC_rank())) {
            holder.ll_container.setEnabled(false);
            holder.money.setTextColor(Color.rgb(153, 153, 153));
            holder.msg.setTextColor(Color.rgb(153, 153, 153));
            holder.starUp.setTextColor(Color.rgb(153, 153, 153));
            holder.money.setText("--");
            holder.msg.setText("可借" + data.get(position).getC_booknum() + "本书");
            holder.starUp.setText("等级提升为" + data.get(position).getC_rank() + "级");
        } else {
            holder.money.setText("￥" + showMoney(data.get(position).getC_money()) + "元");
            holder.msg.setText("可借" + data.get(position).getC_booknum() + "本书");
            holder.starUp.setText("等级提升为" + data.get(position).getC_rank() + "级");
        }
        holder.ll_container.setSelected(tags[position]);
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only records this row. Later taps first set the recorded row back
                // to black before recording the new one.
                if (tvMsg == null) {
                    tvMoney = holder.money;
                    tvMsg = holder.msg;
                    tvStar = holder.starUp;
                } else {
                    tvMoney.setTextColor(Color.BLACK);
                    tvMsg.setTextColor(Color.BLACK);
                    tvStar.setTextColor(Color.BLACK);
                    tvMoney = holder.money;
                    tvMsg = holder.msg;
                    tvStar = holder.starUp;
                }

                tvMoney.setTextColor(Color.rgb(255, 69, 0));
                tvMsg.setTextColor(Color.rgb(255, 69, 0));
                tvStar.setTextColor(Color.rgb(255, 69, 0));


                // The callback gets the position captured at bind time. With no callback set, a
                // tap only changes colours.
                if (result != null)
                    result.setResultValue(position);

            }
        });
    }


    @Override
    public int getItemCount() {
        tags = new Boolean[data.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = false;
        }
        return data.size();
    }


    public interface Result {
        void setResultValue(int index);
    }

    /**
     * Returns the amount still to pay: the option's price minus the user's current c_money, both
     * parsed as floats, and either parse throws on non-numeric text. Example: price "300" and
     * current "100" give 30000 - 10000 = 20000, and dividing by 100 gives 200.0, returned as
     * "200.0". The result is negative when current money exceeds the price.
     */
    public String showMoney(String perMoney) {
        float money = Float.parseFloat(perMoney);
        float currentMoney = Float.parseFloat(UserInfo.getInstance().getC_money());
        float a = money * 100;
        float b = currentMoney * 100;
        float c = (a - b) / 100;
        String result = String.valueOf(c);
        return result;
    }
}
