/*
 * Lists reading pages in a RecyclerView. Each row shows a page label built from bm_page and a
 * 1-based index. Tapping the label passes the row's position to a PageOnitemListener. The
 * constructor and setPageList store the given list itself, and only setPageList refreshes the
 * view.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ReadPageBeen;
import com.example.bookadmin.listener.PageOnitemListener;

import java.util.List;

/**
 * pageList   当前展示的数据
 * Onitemlistner    当前的位置
 */

public class DirectoryListAdapter extends RecyclerView.Adapter<DirectoryListAdapter.ViewHolder> {

    private Context context;
    private List<ReadPageBeen> pageList;
    /**
     * Must be set before the user taps a row, because the click handler calls it directly.
     */
    private PageOnitemListener onitemListener;

    public void setOnitemListener(PageOnitemListener onitemListener) {
        this.onitemListener = onitemListener;
    }

    /**
     * This swaps the list and rebinds every row.
     */
    public void setPageList(List<ReadPageBeen> pageList) {
        this.pageList = pageList;
        notifyDataSetChanged();
    }

    public DirectoryListAdapter(Context context, List<ReadPageBeen> pageList) {
        this.context = context;
        this.pageList = pageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets its layout params from
        // the RecyclerView and the RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textName.setText("第" + pageList.get(position).getBm_page() + "页");
        // Both branches show position + 1. For example, position 0 shows "1" and position 4 shows
        // "5".
        if (position == 0) {
            holder.textview.setText(String.valueOf(1));
        } else {
            holder.textview.setText(String.valueOf(position + 1));
        }

        holder.textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, not a lookup at click time.
                onitemListener.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return pageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textName;
        public TextView textview;

        public ViewHolder(View view) {
            super(view);
            textName = (TextView) view.findViewById(R.id.music_name);
            textview = (TextView) view.findViewById(R.id.textview);
        }
    }

}
