/*
 * Generic RecyclerView adapter that inflates one layout for every row and keeps items in a list.
 * The subclass fills each row in convert, and clicks go through BaseViewHolder to one shared
 * listener.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context context;
    protected final int layoutResId;
    protected List<T> datas;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseAdapter(Context context, int layoutResId, List<T> datas) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty one. A non-null list is kept by reference, so later changes
        // to it show through the adapter.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // Each holder captures the listener when it is created, so setOnItemClickListener should
        // be called before rows are built.
        return new BaseViewHolder(view, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert((H) holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        // Positions past the end give null instead of throwing.
        return position < datas.size() ? datas.get(position) : null;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void refreshData(List<T> list) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // addAll; null just clears.
        if (list != datas) {
            datas.clear();
            if (list != null) {
                datas.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void loadMoreData(List<T> list) {
        if (list != null && list.size() > 0) {
            int start = datas.size();
            datas.addAll(list);
            // Only the new range is announced; e.g. 10 items plus 5 inserts positions 10 to 14.
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract void convert(H holder, T item, int position);
}
