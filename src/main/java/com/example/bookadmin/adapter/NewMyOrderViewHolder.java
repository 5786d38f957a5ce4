/*
 * Holds the views of one order row and turns a tap on the whole row into a callback with the row's
 * current layout position. The listener is fixed in the constructor, and when it is null row taps
 * do nothing.
 */
package com.example.bookadmin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bookadmin.R;

public class NewMyOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tvCucase, tvCudate, tvCutime;
    public LinearLayout llOutLayout, llInLayout;
    public ListView outListview, inListview;
    public View view_line;

    private NewMyOrderAdapter.OnNewItemClickListener onNewItemClickListener;

    public NewMyOrderViewHolder(View itemView, NewMyOrderAdapter.OnNewItemClickListener onNewItemClickListener) {
        super(itemView);
        // The holder itself is the row's click listener, so onClick below receives the tapped item
        // view.
        itemView.setOnClickListener(this);
        tvCucase = (TextView) itemView.findViewById(R.id.tv_cu_case);
        tvCudate = (TextView) itemView.findViewById(R.id.tv_cu_date);
        tvCutime = (TextView) itemView.findViewById(R.id.tv_cu_time);
        llOutLayout = (LinearLayout) itemView.findViewById(R.id.ll_out);
        llInLayout = (LinearLayout) itemView.findViewById(R.id.ll_in);
        outListview = (ListView) itemView.findViewById(R.id.list_out_view);
        inListview = (ListView) itemView.findViewById(R.id.list_in_view);
        view_line = itemView.findViewById(R.id.view_line);
        this.onNewItemClickListener = onNewItemClickListener;
    }


    @Override
    public void onClick(View v) {
        if (onNewItemClickListener != null) {
            // getLayoutPosition gives where the row is drawn now, which can differ from its
            // adapter position while updates are still pending.
            onNewItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
