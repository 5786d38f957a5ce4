/*
 * Lists the books of one order in a RecyclerView with name, author and a cover on which ImageUtil
 * draws a status mark. The map passed in pairs each book with a status string, and its size is the
 * row count.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.me.NewOrderDetailActivity;
import com.example.bookadmin.bean.NewDetailBook;
import com.example.bookadmin.tools.utils.ImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBookListAdapter extends RecyclerView.Adapter<NewBookListAdapter.ViewHolder> {
    Context context;
    Map<NewDetailBook, String> data = new HashMap<>();

    public NewBookListAdapter(Context context, Map<NewDetailBook, String> data) {
        System.out.println("data集合========1111111===============" + data);
        this.context = context;
        this.data = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_book;  //书名
        public TextView tv_other; //作者名
        public SimpleDraweeView draweeView;  //封面图

        public ViewHolder(View v) {
            super(v);
            tv_book = (TextView) v.findViewById(R.id.tv_book);//书名
            tv_other = (TextView) v.findViewById(R.id.tv_other);
            draweeView = (SimpleDraweeView) v.findViewById(R.id.drawee_view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_neworderdetail, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind copies the map's values and keys into two new lists and reads the same index
        // from both. The two iterations must therefore visit entries in the same order, as they do
        // for an unmodified HashMap. Every bind costs time in proportion to the map size.
        List<NewDetailBook> detailBooks = new ArrayList<>();
        List<String> value = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (String s : data.values()) {
                value.add(s);
            }
            for (NewDetailBook n : data.keySet()) {
                detailBooks.add(n);
            }
        }
        holder.tv_book.setText(detailBooks.get(position).getBs_name());
        holder.tv_other.setText(detailBooks.get(position).getBs_author());
        if ("0".equals(value.get(position))) {
            // context must be a NewOrderDetailActivity, or the cast throws. Status "0" draws 还 and
            // "1" draws 借 at size 16 on the cover. Any other status leaves the cover as it was.
            ImageUtil.drawText((NewOrderDetailActivity) context, "https://www.shelf-host.example" + detailBooks.get(position).getBs_photo(),
                    "还", 16, holder.draweeView);
        } else if ("1".equals(value.get(position))) {
            ImageUtil.drawText((NewOrderDetailActivity) context, "https://www.shelf-host.example" + detailBooks.get(position).getBs_photo(),
                    "借", 16, holder.draweeView);
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
