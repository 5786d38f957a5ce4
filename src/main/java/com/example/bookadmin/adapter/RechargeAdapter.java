/*
 * Shows a list of amount strings as selectable tiles in a RecyclerView and keeps the selected
 * tile's container in one shared field. The host passes the amounts through setData and can
 * register a Result callback, which gets the tapped position after the highlight has moved.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;

import java.util.ArrayList;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before setData; setData swaps the reference without
     * notifying, so the caller must refresh the view itself.
     */
    private ArrayList<String> data = new ArrayList<String>();
    private Result result;
    /**
     * Container of the currently highlighted tile, shared by every click listener so that a tap
     * can clear the old highlight before setting the new one.
     */
    private LinearLayout newSelect;

    public RechargeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public void setResultValue(Result result) {
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_money_type, null);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.money.setText(data.get(position) + "元");
        // Preselects the first row only when it is bound while nothing is selected yet; later
        // binds of position 0 leave the selection alone.
        if (position == 0 && newSelect == null) {
            newSelect = holder.ll_container;
            newSelect.setSelected(true);
        }
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches end with newSelect on the tapped container; the else branch also
                // clears the previous tile's highlight.
                if (newSelect == null) {
                    newSelect = holder.ll_container;
                } else {
                    newSelect.setSelected(false);
                    newSelect = holder.ll_container;
                }
                newSelect.setSelected(true);
                if (result != null) {
                    // Reports the position captured when this row was bound, after the highlight
                    // has already moved.
                    result.setResultValue(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_container;
        public TextView money;

        public ViewHolder(View view) {
            super(view);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_money);
            money = (TextView) view.findViewById(R.id.tv_money);
        }
    }

    public interface Result {
        void setResultValue(int position);
    }
}
