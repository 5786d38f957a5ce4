/*
 * Binds ArticlesBean items to a RecyclerView using three row layouts, chosen by how many images an
 * article's homeinfo lists: three or more, one or two, or none. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in the
 * title, the author and either the images or the text. The adapter itself is the click listener of
 * every row. Each row is tagged with its position, and onClick hands that position to the
 * registered OnItemClickListener, whose caller can fetch the item with getDataWithPosition.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ArticlesBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private ArrayList<ArticlesBean> list;

    public ArticlesAdapter(Context mContext, ArrayList<ArticlesBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows zero rows.
     */
    public void notifyData(ArrayList<ArticlesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list object in place, so the list handed to the constructor or to
     * notifyData grows too. When the current list is null, nothing is added but the rows are still
     * refreshed.
     */
    public void loadMore(ArrayList<ArticlesBean> list) {
        if (this.list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int NO_PIC = 0;
    public static final int ONE_PIC = 1;
    public static final int THREE_PIC = 2;

    @Override
    public int getItemViewType(int position) {
        // Requires homeinfo and its image list to be non-null. For example, 4 images give
        // THREE_PIC, 2 give ONE_PIC and 0 give NO_PIC.
        int count = list.get(position).getHomeinfo().getImgarrs().size();
        if (count >= 3) {
            return THREE_PIC;
        } else if (count >= 1) {
            return ONE_PIC;
        }else {
            return NO_PIC;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;
        View view;

        switch (viewType) {
            case NO_PIC:
                // Inflating with a null root means the row's root layout_ attributes are not
                // applied against the RecyclerView.
                view = layoutInflater.inflate(R.layout.item_articles_no_pic, null);
                holder = new NoPicHolder(view);
                // A click anywhere on the row goes to this adapter's onClick.
                view.setOnClickListener(this);
                break;
            case ONE_PIC:
                view = layoutInflater.inflate(R.layout.item_articles_one_pic, null);
                holder = new OnePicHolder(view);
                view.setOnClickListener(this);
                break;
            case THREE_PIC:
                view = layoutInflater.inflate(R.layout.item_articles_three_pic, null);
                holder = new ThreePicHolder(view);
                view.setOnClickListener(this);
                break;
            // Any unknown view type falls back to the no-picture row.
            default:
                view = layoutInflater.inflate(R.layout.item_articles_no_pic, null);
                holder = new NoPicHolder(view);
                view.setOnClickListener(this);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onClick reads this position tag back. It is set again on every bind, so after notifyData
        // or loadMore it matches the current list.
        holder.itemView.setTag(position);
        // The holder type must match getItemViewType. ThreePicHolder reads images 0 to 2 and
        // OnePicHolder reads image 0, which the count thresholds guarantee.
        if (holder instanceof ThreePicHolder) {
            ((ThreePicHolder) holder).title.setText(list.get(position).getTitle());
            ((ThreePicHolder) holder).author.setText(list.get(position).getAuthorname());
            ((ThreePicHolder) holder).draweeView0.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(0));
            ((ThreePicHolder) holder).draweeView1.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(1));
            ((ThreePicHolder) holder).draweeView2.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(2));
        } else if (holder instanceof OnePicHolder) {
            ((OnePicHolder) holder).title.setText(list.get(position).getTitle());
            ((OnePicHolder) holder).author.setText(list.get(position).getAuthorname());
            ((OnePicHolder) holder).draweeView.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(0));
        } else if (holder instanceof NoPicHolder){
            ((NoPicHolder) holder).title.setText(list.get(position).getTitle());
            ((NoPicHolder) holder).author.setText(list.get(position).getAuthorname());
            ((NoPicHolder) holder).txt.setText(list.get(position).getHomeinfo().getTxt());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no row is bound from it.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the title, author and three image views of a three-picture row, so binding avoids
     * repeated view lookups.
     */
    public class ThreePicHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView author;
        public SimpleDraweeView draweeView0, draweeView1, draweeView2;

        public ThreePicHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            author = itemView.findViewById(R.id.tv_author);
            draweeView0 = itemView.findViewById(R.id.drawee_view0);
            draweeView1 = itemView.findViewById(R.id.drawee_view1);
            draweeView2 = itemView.findViewById(R.id.drawee_view2);
        }

    }

    /**
     * Holds the title, author and single image view of a one-picture row.
     */
    public class OnePicHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView author;
        public SimpleDraweeView draweeView;

        public OnePicHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            author = itemView.findViewById(R.id.tv_author);
            draweeView = itemView.findViewById(R.id.drawee_view);
        }

    }

    /**
     * Holds the title, author and body-text views of a row without pictures; the body text comes
     * from homeinfo.
     */
    public class NoPicHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView author;
        public TextView txt;

        public NoPicHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            author = itemView.findViewById(R.id.tv_author);
            txt = itemView.findViewById(R.id.tv_txt);
        }

    }

    /**
     * Returns the item at an adapter position, such as the position passed to onItemClick.
     */
    public ArticlesBean getDataWithPosition(int position){
        return list.get(position);
    }
    //  + 监听回调
    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Must be set before any row can be clicked, since onClick calls the listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Recovers the position from the row tag set in onBindViewHolder and forwards it together with
     * the clicked view.
     */
    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, (Integer) v.getTag());
    }
    //  - 监听回调
}
