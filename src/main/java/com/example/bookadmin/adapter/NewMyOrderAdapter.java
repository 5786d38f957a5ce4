/*
 * Binds a list of book orders into RecyclerView rows. Each row shows the order id, the booked
 * cabinet date and time slot, and two nested ListViews for the outgoing and incoming book entries.
 * onCreateViewHolder inflates the row and hands the holder the click listener held at that moment,
 * so setmOnItemClickListener must be called before rows are created for whole-row taps to reach
 * it. onBindViewHolder builds a fresh NewMyOrderSecoendAdapter for each non-empty nested list. It
 * routes both that adapter's callback and list-item taps to the same listener with the outer row
 * position, so a tap on any nested entry reports the order, not the entry.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookOrder;
import com.example.bookadmin.bean.NewOrder;
import com.example.bookadmin.bean.OrderCase;
import com.example.bookadmin.bean.OrderId;

import java.util.List;

public class NewMyOrderAdapter extends RecyclerView.Adapter<NewMyOrderViewHolder> {
    /**
     * Read by index on every bind and by size in getItemCount; the field holds the caller's list
     * itself, so changes to it show only after the adapter is notified.
     */
    private List<BookOrder> mBookOrders;

    private Context mContext;

    public NewMyOrderAdapter(Context context, List<BookOrder> bookOrders) {
        this.mContext = context;
        this.mBookOrders = bookOrders;

    }


    @Override
    public NewMyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_neworder, parent, false);
        return new NewMyOrderViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(final NewMyOrderViewHolder holder, final int parentPos) {
        final BookOrder bookOrder = mBookOrders.get(parentPos);
        OrderId orderId = bookOrder.getOrderId();
        holder.tvCucase.setText(orderId.getIl_id());
        OrderCase orderCase = bookOrder.getOrderCase();
        // With no booked slot the date field gets the not-booked text and the time field is
        // cleared, so a reused holder does not keep the previous order's slot; a booked slot shows
        // start and end joined by "---", e.g. "09:00---10:00".
        if (orderCase != null) {
            holder.tvCudate.setText(orderCase.getCu_date());
            holder.tvCutime.setText(orderCase.getLt_starttime() + "---" + orderCase.getLt_endtime());
        } else {
            holder.tvCudate.setText("书柜未预约");
            holder.tvCutime.setText("");
        }

        List<NewOrder> outNeworders = bookOrder.getOutNewOrders();
        if (outNeworders != null && outNeworders.size() > 0) {
            holder.llOutLayout.setVisibility(View.VISIBLE);
            final NewMyOrderSecoendAdapter outAdapter = new NewMyOrderSecoendAdapter(mContext, outNeworders);
            holder.outListview.setAdapter(outAdapter);
            // parentPos is fixed when the row is bound, so a nested tap reports that index even if
            // rows shift before the next bind.
            outAdapter.setOurClickListener(new NewMyOrderSecoendAdapter.OurClickListener() {
                @Override
                public void OurClick(int position) {
                    mOnItemClickListener.onItemClick(holder.itemView, parentPos);
                }
            });
            holder.outListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mOnItemClickListener.onItemClick(holder.itemView, parentPos);
                }
            });
            // The divider is shown only together with the outgoing list and is hidden whenever
            // that list is empty or null.
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.llOutLayout.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);

        }

        List<NewOrder> inNeworders = bookOrder.getInNewOrders();
        if (inNeworders != null && inNeworders.size() > 0) {
            holder.llInLayout.setVisibility(View.VISIBLE);
            final NewMyOrderSecoendAdapter inAdapter = new NewMyOrderSecoendAdapter(mContext, inNeworders);
            holder.inListview.setAdapter(inAdapter);
            inAdapter.setOurClickListener(new NewMyOrderSecoendAdapter.OurClickListener() {
                @Override
                public void OurClick(int position) {
                    mOnItemClickListener.onItemClick(holder.itemView, parentPos);
                }
            });
            holder.inListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mOnItemClickListener.onItemClick(holder.itemView, parentPos);
                }
            });
        } else {
            holder.llInLayout.setVisibility(View.GONE);

        }
    }


    @Override
    public int getItemCount() {
        return mBookOrders.size();
    }


    private OnNewItemClickListener mOnItemClickListener = null;

    public interface OnNewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Nested-list taps read this field at tap time, but whole-row taps use the value copied into
     * each holder when it was created.
     */
    public void setmOnItemClickListener(OnNewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
