/*
 * Binds recommended book lists into rows of item_home_booklist for an AdapterView, reusing rows
 * through a view holder kept in each row's tag. Each row shows the list name, a labelled category
 * line, its tab names and four cover slots. setPicList fills the cover slots from the list's
 * images, and TvOverFlowed waits for layout to check whether the title is wider than its view.
 * notifyData swaps in a new list and triggers a redraw.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookLister;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RecomBookListAdapter extends android.widget.BaseAdapter {
    /**
     * Default empty list, so with the one-argument constructor getCount returns 0 until notifyData
     * supplies data.
     */
    private ArrayList<BookLister> data = new ArrayList<BookLister>();
    private Context mContext;
    private LayoutInflater inflater;

    public RecomBookListAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }
    public RecomBookListAdapter(Context mContext, ArrayList<BookLister> data) {
        this.mContext = mContext;
        this.data = data;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the reference first so that the notifyDataSetChanged call makes the view re-read
     * counts and rows from the new list.
     */
    public void notifyData(ArrayList<BookLister> data) {
        this.data = data;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        RecomListViewHolder viewHolder;
        // Inflates only when there is no row to reuse; the holder stored in the tag lets a reused
        // row skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_booklist, null);
            viewHolder = new RecomListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecomListViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(data.get(position).getBname());
        viewHolder.content.setText("适合" + data.get(position).getCatnames());
        viewHolder.type.setText(data.get(position).getTabnames());

        // The title width check is deferred to the next layout pass, because the width is not
        // known while the row is still being bound.
        TvOverFlowed(viewHolder.title,viewHolder.content);
        setPicList(viewHolder, data.get(position).getImage());


        return convertView;
    }


    public class RecomListViewHolder {
        public LinearLayout ll;
        public TextView title, content, detail, type;

        public SimpleDraweeView ivPic1, ivPic2, ivPic3, ivPic4;

        public RecomListViewHolder(View view) {
            ll = (LinearLayout) view.findViewById(R.id.ll_booklister);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            type = (TextView) view.findViewById(R.id.tv_type);

            ivPic1 = (SimpleDraweeView) view.findViewById(R.id.iv_pic1);
            ivPic2 = (SimpleDraweeView) view.findViewById(R.id.iv_pic2);
            ivPic3 = (SimpleDraweeView) view.findViewById(R.id.iv_pic3);
            ivPic4 = (SimpleDraweeView) view.findViewById(R.id.iv_pic4);
        }
    }

    /**
     * Sets all four slots on every call, so a reused row never keeps covers from its earlier item.
     * The list size n decides the split: for n up to 3 the first n slots get remote photos and the
     * rest the default drawable, and for 4 or more the first four photos fill every slot. For
     * example, 2 images give remote covers in slots 1 and 2 and the default in slots 3 and 4.
     */
    private void setPicList(final RecomListViewHolder v, List<BookLister.ImageBean> picList) {
        switch (picList.size()) {
            case 0:
                v.ivPic1.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                v.ivPic2.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                v.ivPic3.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                v.ivPic4.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                break;
            case 1:
                // A remote cover is the fixed host prefix with the image's photo path appended
                // directly after it.
                v.ivPic1.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(0).getBs_photo()));
                v.ivPic2.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                v.ivPic3.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                v.ivPic4.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                break;
            case 2:
                v.ivPic1.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(0).getBs_photo()));
                v.ivPic2.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(1).getBs_photo()));
                v.ivPic3.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                v.ivPic4.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                break;
            case 3:
                v.ivPic1.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(0).getBs_photo()));
                v.ivPic2.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(1).getBs_photo()));
                v.ivPic3.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(2).getBs_photo()));
                v.ivPic4.setImageURI("res://"+mContext.getPackageName()+"/"+R.drawable.default_booklist);
                break;
            default:
                v.ivPic1.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(0).getBs_photo()));
                v.ivPic2.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(1).getBs_photo()));
                v.ivPic3.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(2).getBs_photo()));
                v.ivPic4.setImageURI(Uri.parse("https://www.shelf.example" + picList.get(3).getBs_photo()));
                break;
        }
    }


    /**
     * Registers a layout listener that removes itself on its first callback, so each bind runs the
     * width check once.
     */
    private void TvOverFlowed(final TextView textView, final TextView change) {

        final ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);    //第一次显示的时候，我默认他是多行，虽然没有超出一行这个效果一样
                textView.getHeight();
                double width = textView.getWidth();
                // Compares the view's laid-out width with the width the whole title would need on
                // one line at the current paint; for example, a 300 px view with text measuring
                // 420 px counts as overflowing.
                double realWidth = textView.getPaint().measureText(textView.getText().toString());
                // 标题超出一行宽度时去掉内容的内边距
                if (realWidth > width) {
                    change.setPadding(0, 0, 0, 0);
                }
            }
        });
    }


}
