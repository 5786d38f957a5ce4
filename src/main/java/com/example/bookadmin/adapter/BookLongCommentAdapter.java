/*
 * Feeds an AdapterView list of long book reviews. Each row shows the title, the author's name, the
 * text, a relative time built from le_intime, and a star image from le_mark. Rows are reused
 * through a ViewHolder stored in the view's tag, so the view lookups happen once per inflated row.
 * getCount and getItem read the held list directly, so changes to it show after
 * notifyDataSetChanged.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookLongComments;
import com.example.bookadmin.tools.FormatCurrentData;
import com.example.bookadmin.tools.utils.TimeUtils;

import java.util.List;

public class BookLongCommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    private List<BookLongComments> bookLongComments;

    public BookLongCommentAdapter(Context context, List<BookLongComments> Comments) {
        super();
        mContext = context;
        // Kept by reference and never changed inside this adapter.
        bookLongComments = Comments;
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return bookLongComments.size();
    }

    @Override
    public Object getItem(int position) {
        return bookLongComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_comment, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.title.setText(bookLongComments.get(position).getLe_title());

        // Falls back to u_name when the nickname is null or empty.
        if (bookLongComments.get(position).getU_nickname() != null && !bookLongComments.get(position).getU_nickname().equals("")) {
            vh.author.setText(bookLongComments.get(position).getU_nickname());
        } else {
            vh.author.setText(bookLongComments.get(position).getU_name());
        }

        vh.content.setText(bookLongComments.get(position).getLe_text());
        vh.time.setText(FormatCurrentData.getTimeRange(TimeUtils.stampToDate(bookLongComments.get(position).getLe_intime())));
        // le_mark is converted with Integer.valueOf, and setEvaluate then picks the image.
        setEvaluate(vh.star, Integer.valueOf(bookLongComments.get(position).getLe_mark()));
        return convertView;
    }

    /**
     * Looks up the five row views once, when the row is first inflated.
     */
    class ViewHolder {
        public TextView title;
        public TextView author;
        public TextView content;
        public TextView time;
        public ImageView star;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            author = (TextView) view.findViewById(R.id.tv_author);
            content = (TextView) view.findViewById(R.id.tv_Content);
            time = (TextView) view.findViewById(R.id.tv_time);
            star = (ImageView) view.findViewById(R.id.iv_star);
        }
    }

    /**
     * Both 0 and 1 show rr_star1, so an unrated review looks the same as a one-star review. Values
     * 2 to 4 show their own image, and 5 or any other value shows rr_star5.
     */
    public void setEvaluate(ImageView iv, int starNum) {
//		0——未进行评分；1——1星为；2-——2星；3——3星；4——4星；5——5星
        switch (starNum) {
            case 0:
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
