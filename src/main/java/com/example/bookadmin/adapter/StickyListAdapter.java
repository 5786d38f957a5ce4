/*
 * Feeds payment history records to a sticky-header list and groups the rows under month headers.
 * Each row shows the order number, a note, the record time formatted from its timestamp and a
 * signed amount. getHeaderId turns the same timestamp into a month number that serves as the group
 * id, and getHeaderView draws a year-month label for a position.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.PayMentHistory;
import com.example.bookadmin.tools.utils.DensityUtil;
import com.example.bookadmin.tools.utils.LogUtils;
import com.example.bookadmin.tools.utils.TimeUtils;
import com.example.bookadmin.widget.headerListView.StickyListHeadersAdapter;

import java.util.ArrayList;

public class StickyListAdapter extends android.widget.BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty; setdata swaps the reference without notifying, so the caller must refresh the
     * list.
     */
    private ArrayList<PayMentHistory> data = new ArrayList<PayMentHistory>();

    private Context mContext;

    public StickyListAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setdata(ArrayList<PayMentHistory> data) {
        this.data = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_history, null);
            holder = new ViewHolder();
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tvReson = (TextView) convertView.findViewById(R.id.tv_reson);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvId.setText("订单号：" + data.get(position).getM_order());
        holder.tvReson.setText("备注：" + data.get(position).getPc_name());
        // getM_time must hold decimal digits, because Long.valueOf throws NumberFormatException
        // for anything else.
        String time = TimeUtils.getDateStringByTimeSTamp(Long.valueOf(data.get(position).getM_time()), "yyyy-MM-dd HH:mm:ss");
        holder.tvTime.setText(time);
        // Amounts that start with a minus sign are shown unchanged and all others get a plus sign,
        // so "5" shows as "+5" and "-5" stays "-5".
        if (data.get(position).getM_money().startsWith("-")) {
            holder.tvMoney.setText(data.get(position).getM_money());
        } else {
            holder.tvMoney.setText("+" + data.get(position).getM_money());
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        // Padding values are raw pixels.
        textView.setPadding(20,10,10,20);
        textView.setTextSize(DensityUtil.dip2px(mContext, 10));
        // The year and the month both come from this position's record.
        String time = TimeUtils.getDateStringByTimeSTamp(Long.valueOf(data.get(position).getM_time()), "yyyy-MM-dd HH:mm:ss");
        // Splitting on hyphens puts the year in s[0] and the month in s[1]; Integer.valueOf drops
        // the month's leading zero, so 03 is shown as 3.
        String[] s = time.split("-");
        textView.setText(s[0] + "-" + Integer.valueOf(s[1]));
        LogUtils.i("当前头部的position = " + position + " 内容 = " + data.get(position).toString());

        return textView;
    }

    /**
     * Holds the month from the most recent getHeaderId call; only that method writes it.
     */
    private int myMonth;

    // 以记录所在的月份作为分组头部的 id
    @Override
    public long getHeaderId(int position) {
        String time = TimeUtils.getDateStringByTimeSTamp(Long.valueOf(data.get(position).getM_time()), "yyyy-MM-dd HH:mm:ss");
        String[] s = time.split("-");
        // Ids range from 1 to 12 and carry no year.
        myMonth = Integer.valueOf(s[1]);
        LogUtils.i("当前头部的position_ID = " + myMonth);
        return myMonth;
    }

    /**
     * Caches the four row views so that a reused row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvId, tvReson, tvTime, tvMoney;
    }
}
