/*
 * Lists payment history records, each with its order number, note, formatted time and signed
 * amount.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.PayMentHistory;
import com.example.bookadmin.tools.utils.TimeUtils;

import java.util.List;

public class PayHistoryAdapter extends SimpleAdapter<PayMentHistory> {
    private Context mContext;


    public PayHistoryAdapter(Context context, List<PayMentHistory> datas) {
        super(context, R.layout.item_pay_history, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHoder, PayMentHistory item, int pos) {
        TextView tvOrderId = viewHoder.getTextView(R.id.tv_order_id);
        TextView tvReson = viewHoder.getTextView(R.id.tv_reson);
        TextView tvTime = viewHoder.getTextView(R.id.tv_time);
        TextView tvMoney = viewHoder.getTextView(R.id.tv_money);
        tvOrderId.setText("订单号："+item.getM_order());
        tvReson.setText("备注："+item.getPc_name());
        // m_time must be a decimal integer string, since Long.valueOf throws NumberFormatException
        // otherwise; TimeUtils then formats it with the given pattern.
        String time = TimeUtils.getDateStringByTimeSTamp(Long.valueOf(item.getM_time()), "yyyy-MM-dd HH:mm:ss");
        tvTime.setText(time);
        // Amounts starting with "-" and the exact string "0.00" are shown as given; anything else
        // gets a "+", so "12.50" becomes "+12.50" while "0" would show as "+0".
        if (item.getM_money().startsWith("-") || "0.00".equals(item.getM_money())) {
            tvMoney.setText(item.getM_money());
        } else {
            tvMoney.setText("+" + item.getM_money());
        }

    }
}
