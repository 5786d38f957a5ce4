/*
 * Drives a RecyclerView of the books in one book list. Each row shows the name, author and
 * publisher, a cover fetched from the image host plus bs_photo, and a recommend button whose label
 * and selected state come from the collect flag. Tapping the row opens NewBookAttrDetailActivity
 * with the book's bs_id. Tapping an unselected recommend button hands the book id, cached user id,
 * row holder, owning activity and current recommend count to RecommendBiz.requestRecomment. The
 * list is taken by reference and changed in place by loadMore, refresh and removeData.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.BookListDetailActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.bean.BookListdetail;
import com.example.bookadmin.requrest.RecommendBiz;
import com.example.bookadmin.tools.UserInfoCache;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 书单详情的adapter
 */

public class BookListDetailAdapter extends RecyclerView.Adapter<BookListDetailAdapter.ViewHolder> {
    /**
     * The constructor replaces this initial list with the caller's list, kept by reference, so
     * loadMore, refresh and removeData also change the caller's list.
     */
    private ArrayList<BookListdetail> data = new ArrayList<>();
    private Context mContext;
    private Boolean[] indexs;
    /**
     * Passed on to RecommendBiz.requestRecomment with each recommend click.
     */
    private BookListDetailActivity activity;

    public BookListDetailAdapter(Context context, ArrayList<BookListdetail> list, BookListDetailActivity bookListDetailActivity) {
        mContext = context;
        this.data = list;
        activity = bookListDetailActivity;
    }

    /**
     * Empties the list but sends no change notification; the rows redraw on the next notify, such
     * as the one in loadMore or refresh.
     */
    public void removeData() {
        data.removeAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_booklister_detail, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(data.get(position).getBs_name());
        holder.author.setText(data.get(position).getBs_author());
        holder.publisher.setText(data.get(position).getPl_name());
        Uri uri = Uri.parse("https://www.shelfhost.example" + data.get(position).getBs_photo());
        holder.simpleDraweeView.setImageURI(uri);


        // A collect value of "1" marks a book already recommended, giving the label 已推荐 and the
        // selected state. Any other value gives 我也推荐 and unselected. Both branches set the state
        // because holders are reused across books.
        if (data.get(position).getCollect().equals("1")) {
            holder.recommend.setText("已推荐");
            holder.recommend.setSelected(true);
        } else {
            holder.recommend.setText("我也推荐");
            holder.recommend.setSelected(false);
        }
        holder.recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected button ignores taps. bs_recommend must be a decimal integer string,
                // so "7" becomes 7, before the request is sent.
                if (!holder.recommend.isSelected()) {
                    int number = Integer.parseInt(data.get(position).getBs_recommend());
                    RecommendBiz.requestRecomment(data.get(position).getBs_id(), UserInfoCache.getUserId(mContext), holder, activity, number);
                }
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewBookAttrDetailActivity.class);
                intent.putExtra("bs_id", data.get(position).getBs_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row views once per inflated row; ivStar is the image that setEvaluate writes
     * to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView content;
        public TextView author;
        public SimpleDraweeView simpleDraweeView;
        public TextView recommend;
        public TextView recommendText;
        public ImageView ivStar;
        public TextView publisher;
        public LinearLayout ll;

        public ViewHolder(View view) {
            super(view);
            ll = (LinearLayout) view.findViewById(R.id.ll_book_Detail);
            name = (TextView) view.findViewById(R.id.tv_listerdetail_title);
            content = (TextView) view.findViewById(R.id.tv_listerdetail_content);
            author = (TextView) view.findViewById(R.id.tv_listerdetail_author);
            simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.drawee_view);
            recommend = (TextView) view.findViewById(R.id.tv_recommend_sel);
            recommendText = (TextView) view.findViewById(R.id.tv_recommend_msg);
            publisher = (TextView) view.findViewById(R.id.tv_publisher);
            ivStar = (ImageView) view.findViewById(R.id.iv_star);
        }
    }

    /**
     * Parses s as an int and picks a star image for ivStar. Both 0 and 1 show one star, 2 to 4
     * show their own image, and 5 or any other value shows five stars. For example, "3" shows
     * rr_star3 and "9" shows rr_star5.
     */
    public void setEvaluate(ViewHolder h, String s) {
        //		0——未进行评分；1——1星为；2-——2星；3——3星；4——4星；5——5星
        int starNum = Integer.parseInt(s);
        switch (starNum) {
            case 0:
            case 1:
                h.ivStar.setImageResource(R.mipmap.rr_star1);
                break;
            case 2:
                h.ivStar.setImageResource(R.mipmap.rr_star2);
                break;
            case 3:
                h.ivStar.setImageResource(R.mipmap.rr_star3);
                break;
            case 4:
                h.ivStar.setImageResource(R.mipmap.rr_star4);
                break;
            default:
                h.ivStar.setImageResource(R.mipmap.rr_star5);
                break;
        }
    }

    /**
     * Appends a page to the end and redraws the whole list.
     */
    public void loadMore(ArrayList<BookListdetail> list) {
        this.data.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object rather than replacing it, so the reference the
     * caller holds stays in step with what is shown.
     */
    public void refresh(ArrayList<BookListdetail> list) {
        this.data.clear();
        this.data.addAll(list);
        //最后不要忘了刷新适配器
        this.notifyDataSetChanged();
    }
}
