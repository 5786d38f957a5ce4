/*
 * Feeds an AdapterView list of short book comments. Each row shows the text, the poster's name, a
 * relative time, a star image, an avatar and a like counter, plus a delete control that is visible
 * only on the signed-in user's own comments. A Boolean list, tags, runs parallel to the comment
 * list and holds each row's like state. The constructor, addItem, removeItem and notifyData keep
 * the two lists the same length and order, and the like handler writes into tags. getView binds
 * views through a ViewHolder kept in the row's tag, attaches fresh click listeners on each bind,
 * and passes delete clicks to an outside listener by position.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.requrest.CommentBiz;
import com.example.bookadmin.tools.FormatCurrentData;
import com.example.bookadmin.tools.utils.TimeUtils;
import com.example.bookadmin.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so addItem and removeItem also change the list the caller
     * passed in.
     */
    private List<BookComment> bookComments;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Like state per row, at the same index as its comment in bookComments, seeded true where
     * getIs_good() is 1. The like handler updates it, so a recycled row shows the state chosen in
     * this session rather than the original flag.
     */
    private ArrayList<Boolean> tags = new ArrayList<>();
    /**
     * Receives the position of a row whose delete control was clicked; it is set through
     * setOnItemDeleteClickListener and read at click time.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public BookCommentAdapter(Context context, List<BookComment> Comments) {
        super();
        mContext = context;
        bookComments = Comments;
        inflater = LayoutInflater.from(mContext);
        // Example: comments with is_good 1, 0, 1 give tags true, false, true.
        for (int i = 0; i < Comments.size(); i++) {
            if (Comments.get(i).getIs_good() == 1) {
                tags.add(true);
            } else {
                tags.add(false);
            }

        }
        initOptions();
    }

    /**
     * Inserts at the same index in both lists, shifting later entries up by one in each. Neither
     * this nor removeItem calls notifyDataSetChanged, so the rows redraw on a later notifyData
     * call with the same list.
     */
    public void addItem(int position, BookComment mdata) {
        bookComments.add(position, mdata);
        // 点赞状态列表与评论列表保持对齐
        tags.add(position, mdata.getIs_good() == 1);
    }

    /**
     * Removes from both lists at the same index, the mirror of addItem.
     */
    public void removeItem(int position) {
        bookComments.remove(position);
        tags.remove(position);
    }

    /**
     * A different list replaces the comment list and seeds the like-states again from it, as the
     * constructor does. The same list (changed through addItem or removeItem) keeps tags, so
     * likes toggled in this session stay.
     */
    public void notifyData(List<BookComment> mlist) {
        if (mlist != bookComments) {
            bookComments = mlist;
            tags.clear();
            for (BookComment comment : mlist) {
                tags.add(comment.getIs_good() == 1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookComments.size();
    }

    @Override
    public BookComment getItem(int i) {
        return bookComments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //ViewHolder对象用于加载布局等的缓存，避免重复调用findViewById()方法可以复用其中的视图

        ViewHolder holder;
        if (convertView == null) {

            //第一次使用这个布局的时候创建ViewHolder，并把该holder和convertView绑定起来，
            //便于下一次复用convertView的时候，获取事先设置好的holder，这样就不用重新创建布局，
            // 只需要取得之前的holder，之后在holder里面设置好相关内容就可以了
            convertView = inflater.inflate(R.layout.comment_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.uname = (TextView) convertView.findViewById(R.id.uname);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.ivScore = (ImageView) convertView.findViewById(R.id.iv_score);
            holder.ivZan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.zanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
            holder.zanContain = (LinearLayout) convertView.findViewById(R.id.zan_contain);
            holder.de_re = (TextView) convertView.findViewById(R.id.del_re);
            // The delete control is shown only when the comment's re_uid equals the signed-in
            // user's id.
            if (!bookComments.get(position).getRe_uid().equals(UserInfo.getInstance().getUserId())) {
                holder.de_re.setVisibility(View.GONE);
            } else {
                holder.de_re.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Set again on reuse because a recycled row may still carry the visibility it had for
            // another comment.
            if (!bookComments.get(position).getRe_uid().equals(UserInfo.getInstance().getUserId())) {
                holder.de_re.setVisibility(View.GONE);
            } else {
                holder.de_re.setVisibility(View.VISIBLE);
            }
        }
        holder.content.setText(bookComments.get(position).getIntor());

        // Falls back to uname when the nickname is null or empty.
        if (bookComments.get(position).getNickname() != null && !bookComments.get(position).getNickname().equals("") ) {
            holder.uname.setText(bookComments.get(position).getNickname());
        } else {
            holder.uname.setText(bookComments.get(position).getUname());
        }

        holder.time.setText(FormatCurrentData.getTimeRange(TimeUtils.stampToDate(bookComments.get(position).getAtime())));
        // The score is converted with Integer.valueOf and mapped to a star image by setEvaluate.
        setEvaluate(holder.ivScore, Integer.valueOf(bookComments.get(position).getScore()));
        // The like icon's selected state comes from tags, not from the comment, so toggles made
        // earlier survive scrolling and reuse.
        holder.ivZan.setSelected(tags.get(position));
        holder.zanNum.setText(bookComments.get(position).getNumber());
        // New listeners are attached on every bind, so a reused row reports its current position
        // and not the one it was first created for.
        holder.zanContain.setOnClickListener(new MyOnclickListener(holder.ivZan,holder.zanNum,position));
        holder.de_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        // A null header shows the default header image. A value starting with "http" is used as
        // is; any other value is treated as a path on the shared image host.
        if (bookComments.get(position).getU_header() != null) {
            if (bookComments.get(position).getU_header().startsWith("http")) {
                ImageLoader.getInstance().displayImage(bookComments.get(position).getU_header(),
                        holder.icon, options);
            } else {
                ImageLoader.getInstance().displayImage
                        ("https://www.shelfhost.example" + bookComments.get(position).getU_header(),
                                holder.icon, options);
            }
        } else {
            ImageLoader.getInstance().displayImage(null, holder.icon, options);
        }
        return convertView;
    }

    /**
     * Handles a tap on one row's like area. It flips the icon's selected state and the matching
     * tags entry, and changes the count shown by one. Both branches send CommentBiz.dianZan with
     * the user id and the comment's re_id. The count is read back from the TextView, so a shown 12
     * becomes 13 on a like and 12 again on the next tap. The comment object itself is not updated.
     */
    public class MyOnclickListener implements View.OnClickListener {
        private int position;
        private TextView tv_num;
        private ImageView zan;

        public MyOnclickListener(ImageView imageView, TextView tvnum, int pos) {
            zan = imageView;
            tv_num = tvnum;
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (!zan.isSelected()) {
                CommentBiz.dianZan(UserInfo.getInstance().getUserId(),bookComments.get(position).getRe_id());
                zan.setSelected(true);
                tags.set(position, true);
                tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString()) + 1));
            } else {
                CommentBiz.dianZan(UserInfo.getInstance().getUserId(),bookComments.get(position).getRe_id());
                zan.setSelected(false);
                tags.set(position, false);
                tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString()) - 1));
            }

        }
    }

    public class ViewHolder {
        private TextView content;//评论的内容
        private TextView time;//评论的时间
        private TextView uname;//评论用户的名称
        private CircleImageView icon;//评论者图标
        private TextView de_re;//删除评论按钮
        private ImageView ivScore; //显示用户评分
        private LinearLayout zanContain; //点赞区域
        private ImageView ivZan; //显示用户点赞的小图标
        private TextView zanNum; //显示点赞的个数
    }

    /**
     * Callback for the delete control; the argument is the row position in the comment list.
     */
    public interface onItemDeleteListener {
        void onDeleteClick(int i);
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
        this.notifyDataSetChanged();
    }

    /**
     * Builds the avatar options once, from the constructor. The default header image stands in
     * while loading, for a null URI and on failure. Images are cached in memory but not on disk,
     * and are decoded as RGB_565, which takes two bytes per pixel.
     */
    public void initOptions(){
//        用户头像加载配置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_header) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_header) // resource or drawable
                .showImageOnFail(R.drawable.default_header) // resource or drawable
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565);
        options = builder.build();
    }

    /**
     * Values 0 to 4 pick their own star image, while 5 and any other value, negatives included,
     * fall to rr_star5. For example, 3 shows rr_star3 and 8 shows rr_star5.
     */
    public void setEvaluate(ImageView iv, int starNum) {
//		0——未进行评分；1——1星为；2-——2星；3——3星；4——4星；5——5星
        switch (starNum) {
            case 0:
                iv.setImageResource(R.mipmap.rr_star0);
                break;
            case 1:
                iv.setImageResource(R.mipmap.rr_star1);
                break;
            case 2:
                iv.setImageResource(R.mipmap.rr_star2);
                break;
            case 3:
                iv.setImageResource(R.mipmap.rr_star3);
                break;
            case 4:
                iv.setImageResource(R.mipmap.rr_star4);
                break;
            default:
                iv.setImageResource(R.mipmap.rr_star5);
                break;
        }
    }
}
