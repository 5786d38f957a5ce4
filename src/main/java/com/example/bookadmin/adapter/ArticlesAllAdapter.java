/*
 * Binds ArticlesBean items to a RecyclerView with one of three row layouts, chosen from the number
 * of images in each article's homeinfo. On every bind it also forces the title to 17 sp black
 * text. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the type codes, so
 * that each holder only reads the images its layout has. Rows are tagged with their position and
 * routed through this adapter's onClick to the registered OnItemClickListener.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ArticlesBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ArticlesAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private ArrayList<ArticlesBean> list;

    public ArticlesAllAdapter(Context mContext, ArrayList<ArticlesBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Swaps in a new list reference and redraws; passing null leaves zero rows.
     */
    public void notifyData(ArrayList<ArticlesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds the new items to the existing list object itself, which is the same list the caller
     * passed in earlier. With a null current list nothing is appended, yet the refresh still runs.
     */
    public void loadMore(ArrayList<ArticlesBean> list) {
        if (this.list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Type codes shared by getItemViewType and the switch in onCreateViewHolder.
     */
    public static final int NO_PIC = 0;
    public static final int ONE_PIC = 1;
    public static final int THREE_PIC = 2;

    @Override
    public int getItemViewType(int position) {
        // homeinfo and its image list must be non-null. With 3 or more images, for example 6, the
        // row is THREE_PIC; 1 or 2 give ONE_PIC; an empty list gives NO_PIC.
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
                // A null root means the RecyclerView's layout params are not applied to the
                // inflated row root.
                view = layoutInflater.inflate(R.layout.item_articles_no_pic, null);
                holder = new NoPicHolder(view);
                // Each row's root view sends its clicks to this adapter's onClick.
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
            // Type codes other than the three constants get the no-picture row.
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
        // Records the bind-time position that onClick later reads back as the clicked index.
        holder.itemView.setTag(position);
        // The holder class follows getItemViewType, so a ThreePicHolder has at least three images
        // to read and a OnePicHolder at least one. Size and color are set on every bind, so each
        // title uses 17 sp black whatever the layout defines.
        if (holder instanceof ThreePicHolder) {
            ((ThreePicHolder) holder).title.setText(list.get(position).getTitle());
            ((ThreePicHolder) holder).title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            ((ThreePicHolder) holder).title.setTextColor(Color.BLACK);

            ((ThreePicHolder) holder).author.setText(list.get(position).getAuthorname());
            ((ThreePicHolder) holder).draweeView0.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(0));
            ((ThreePicHolder) holder).draweeView1.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(1));
            ((ThreePicHolder) holder).draweeView2.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(2));
        } else if (holder instanceof OnePicHolder) {
            ((OnePicHolder) holder).title.setText(list.get(position).getTitle());
            ((OnePicHolder) holder).title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            ((OnePicHolder) holder).title.setTextColor(Color.BLACK);
            ((OnePicHolder) holder).author.setText(list.get(position).getAuthorname());
            ((OnePicHolder) holder).draweeView.setImageURI("https://www.library-demo.example" +
                    list.get(position).getHomeinfo().getImgarrs().get(0));
        } else if (holder instanceof NoPicHolder){
            ((NoPicHolder) holder).title.setText(list.get(position).getTitle());
            ((NoPicHolder) holder).title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            ((NoPicHolder) holder).title.setTextColor(Color.BLACK);
            ((NoPicHolder) holder).author.setText(list.get(position).getAuthorname());
            ((NoPicHolder) holder).txt.setText(list.get(position).getHomeinfo().getTxt());
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so no row is bound from it.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the title, author and three image views of a three-picture row for binding.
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
     * Caches the title, author and single image view of a one-picture row.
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
     * Caches the title, author and body-text views of a row without pictures.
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
     * Looks up the item at an adapter position, such as the one reported to onItemClick.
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
     * Needs to be set before rows are clicked, because onClick invokes it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reads the Integer position from the row tag and passes it, with the view, to the listener.
     */
    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, (Integer) v.getTag());
    }
    //  - 监听回调
}
