/*
 * Lists an order's borrow and return records, one row per NewOrder, showing the first book's cover
 * and title plus a book count. Row taps are reported by position through OurClickListener.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.Date_find;
import com.example.bookadmin.bean.NewOrder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 订单行里的借书/还书记录列表：每条记录显示首本书的封面、书名和本数
 */
public class NewMyOrderSecoendAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private final List<NewOrder> data;
    private OurClickListener ourClickListener;

    public NewMyOrderSecoendAdapter(Context context, List<NewOrder> data) {
        this.mContext = context;
        // The list is held by reference, so the caller must call notifyDataSetChanged after
        // changing it.
        this.data = data;
    }

    public void setOurClickListener(OurClickListener ourClickListener) {
        this.ourClickListener = ourClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_neworder_book, parent, false);
        NewOrder order = data.get(position);
        Date_find first = order.getDate_find();
        // The count is the first book, if present, plus the photo list; e.g. a first book and 3
        // photos gives "共4本", and neither gives 0.
        int count = (first != null ? 1 : 0) + (order.getPhoto() != null ? order.getPhoto().size() : 0);
        SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.drawee_view);
        if (first != null) {
            // The relative photo path is joined to a fixed host; with no first book the cover is
            // left as it was.
            cover.setImageURI("https://www.shelfhost.example" + first.getBs_photo());
        }
        ((TextView) view.findViewById(R.id.tv_book)).setText(first != null ? first.getBs_name() : "");
        ((TextView) view.findViewById(R.id.tv_num)).setText("共" + count + "本");
        // A new listener is set on every bind, so a recycled row reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ourClickListener != null) {
                    ourClickListener.OurClick(position);
                }
            }
        });
        return view;
    }

    public interface OurClickListener {
        void OurClick(int position);
    }
}
