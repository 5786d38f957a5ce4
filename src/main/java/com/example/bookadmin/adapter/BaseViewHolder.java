/*
 * Row holder that caches child views by id and reports clicks on the whole row to the adapter's
 * listener with the row's layout position.
 */
package com.example.bookadmin.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final SparseArray<View> views = new SparseArray<>();
    private final BaseAdapter.OnItemClickListener listener;

    public BaseViewHolder(View itemView, BaseAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        // Each id is looked up once and kept. An id not found in the row stores null, so it is
        // searched again next time.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) getView(id);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The clicked view is the row itself, since only itemView registers this listener; a
            // null listener makes clicks do nothing.
            listener.onItemClick(v, getLayoutPosition());
        }
    }
}
