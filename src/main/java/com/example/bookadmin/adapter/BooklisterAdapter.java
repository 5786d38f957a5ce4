/*
 * Shows book lists in a RecyclerView. Each row shows a list's name, its category names after a
 * fixed prefix, a relative update time, its tab names and up to four cover thumbnails, and tapping
 * a row opens BookListDetailActivity for that list. All rows read from one ArrayList that setData
 * replaces and addData appends to. None of setData, addData or removeData notifies the
 * RecyclerView, so the caller must call a notify method afterwards or the screen keeps showing the
 * old rows.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.BookListDetailActivity;
import com.example.bookadmin.bean.BookLister;
import com.example.bookadmin.tools.FormatCurrentData;
import com.example.bookadmin.tools.TestTime;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BooklisterAdapter extends RecyclerView.Adapter<BooklisterAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until data is set. setData stores the
     * caller's list itself, so later changes the caller makes to that list become this adapter's
     * rows.
     */
    ArrayList<BookLister> data = new ArrayList<>();
    Context mContext;

    public BooklisterAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<BookLister> data) {
        this.data = data;
    }

    /**
     * Appends to the current list. After setData this is the caller's own list, so the caller's
     * list grows too.
     */
    public void addData(ArrayList<BookLister> data) {
        this.data.addAll(data);
    }

    /**
     * Passing the list to its own removeAll matches every element, so the list ends up empty.
     */
    public void removeData() {
        this.data.removeAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_booklister, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every field is set on each bind because a recycled holder still shows the last row bound
        // to it.
        holder.title.setText(data.get(position).getBname());
        holder.content.setText("适合" + data.get(position).getCatnames());
        // The raw uptime goes through TestTime.getStrTime first, and getTimeRange works on that
        // result.
        holder.updateTime.setText(FormatCurrentData.getTimeRange(TestTime
                .getStrTime(data.get(position).getUptime())));
        holder.type.setText(data.get(position).getTabnames());
        setPicList(holder, data.get(position).getImage());

        // The listener is attached again on every bind. It reads the row at the position captured
        // at bind time and sends that row's booklistid under the extra key "booklistid".
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookListDetailActivity.class);
                intent.putExtra("booklistid", data.get(position).getBooklistid());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Fills the four thumbnail slots in order. The first min(size, 4) slots load remote photos,
     * built from the site prefix plus each image's bs_photo path, and any slots left over show the
     * bundled default_booklist drawable. For example, two images fill slots 1–2 from the server
     * and slots 3–4 with the default, and an empty list gives four defaults.
     */
    private void setPicList(ViewHolder holder, List<BookLister.ImageBean> picList) {
        switch (picList.size()) {
            case 0:
                holder.ivPic1.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                holder.ivPic2.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                holder.ivPic3.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                holder.ivPic4.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                break;
            case 1:
                holder.ivPic1.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(0).getBs_photo()));
                holder.ivPic2.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                holder.ivPic3.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                holder.ivPic4.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                break;
            case 2:
                holder.ivPic1.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(0).getBs_photo()));
                holder.ivPic2.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(1).getBs_photo()));
                holder.ivPic3.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                holder.ivPic4.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                break;
            case 3:
                holder.ivPic1.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(0).getBs_photo()));
                holder.ivPic2.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(1).getBs_photo()));
                holder.ivPic3.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(2).getBs_photo()));
                holder.ivPic4.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.default_booklist));
                break;
            // Covers a size of four or more. Only the first four images are shown and any beyond
            // index 3 are ignored.
            default:
                holder.ivPic1.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(0).getBs_photo()));
                holder.ivPic2.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(1).getBs_photo()));
                holder.ivPic3.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(2).getBs_photo()));
                holder.ivPic4.setImageURI(Uri.parse("https://www.reading-shelf.example" + picList.get(3).getBs_photo()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Tracks the current list's size, so after setData or addData the count is right only once
        // the RecyclerView has been notified.
        return data.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated. Every id must exist in
     * item_booklister with the type it is cast to.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll;
        public TextView title;
        public TextView content;
        public TextView updateTime;
        public TextView type;
        public SimpleDraweeView ivPic1;
        public SimpleDraweeView ivPic2;
        public SimpleDraweeView ivPic3;
        public SimpleDraweeView ivPic4;

        public ViewHolder(View view) {
            super(view);
            ll = (LinearLayout) view.findViewById(R.id.ll_booklister);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            updateTime = (TextView) view.findViewById(R.id.tv_update_time);
            type = (TextView) view.findViewById(R.id.tv_type);
            ivPic1 = (SimpleDraweeView) view.findViewById(R.id.iv_pic1);
            ivPic2 = (SimpleDraweeView) view.findViewById(R.id.iv_pic2);
            ivPic3 = (SimpleDraweeView) view.findViewById(R.id.iv_pic3);
            ivPic4 = (SimpleDraweeView) view.findViewById(R.id.iv_pic4);
        }
    }
}
