/*
 * Shows book categories' covers and titles in a RecyclerView backed by an ArrayList of BookAttr.
 * setData swaps in a new list and addData appends to the current one, and both leave redrawing to
 * the caller. Binding sets only the title and the cover URL, built from a fixed host prefix and
 * bs_photo.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookAttr;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class NewClassificationAdapter extends RecyclerView.Adapter<NewClassificationAdapter.ViewHolder> {
    private ArrayList<BookAttr> data = new ArrayList<>();
    private Context mContext;


    public NewClassificationAdapter(Context context) {
        mContext = context;
    }

    /**
     * setData
     *
     * @param data 替换为新的集合
     */
    public void setData(ArrayList<BookAttr> data) {
        // The list is kept by reference and the RecyclerView is not notified. Passing null makes
        // getItemCount throw.
        this.data = data;
    }

    /**
     * add
     *
     * @param data 在末尾追加数据
     */
    public void addData(ArrayList<BookAttr> data) {
        // Appends to the current list in place, so the list passed to the constructor or setData
        // is modified. No notification is sent. data must not be null.
        this.data.addAll(data);
    }


    /**
     * 该类包含item_classifition布局中所有控件的控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpleView;
        public TextView tv_title;
        public ImageView iv_jieguang; //借光图片

        public ViewHolder(View view) {
            super(view);
            simpleView = (SimpleDraweeView) view.findViewById(R.id.drawee_view);
            // The 0.7 aspect ratio is set once per holder, so a recycled holder keeps it when
            // rebound.
            simpleView.setAspectRatio(0.7f);
            tv_title = (TextView) view.findViewById(R.id.bl_books);
            iv_jieguang = (ImageView) view.findViewById(R.id.iv_jieguang);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the XML root's layout params are not applied when the item is
        // attached.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classifition, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.simpleView.setImageURI(Uri.parse("https://www.shelf-host.example" + data.get(position).getBs_photo()));
        holder.tv_title.setText(data.get(position).getBs_name());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
