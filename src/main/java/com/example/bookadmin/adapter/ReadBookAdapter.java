/*
 * Supplies ListView rows for reading entries. Each entry shows either as a URL entry with a play
 * icon and an add button, or as an intr entry with a text icon. getView reuses convertView through
 * a tagged ViewHolder, so the view lookups run once per inflated view. It then chooses the branch
 * from which fields are non-empty, and the add button stores the entry through DBUtils.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ReadBean;
import com.example.bookadmin.sqlite.DBUtils;
import com.example.bookadmin.tools.utils.ToastUtils;
import com.example.bookadmin.view.CircleImageView;

import java.util.List;

public class ReadBookAdapter extends android.widget.BaseAdapter {
    private LayoutInflater inflater;

    private List<ReadBean> data;

    private Context mContext;

    /**
     * Keeps the caller's list as given and builds one inflater from this context for all rows.
     */
    public ReadBookAdapter(Context mContext, List<ReadBean> data) {
        this.mContext = mContext;
        this.data = data;
        inflater = LayoutInflater.from(mContext);
    }
    private TxtBookOnClickListener txtBookOnClickListener;
    public interface TxtBookOnClickListener{
        void onClick(View view,int position);
    }
    public void setTxtBookOnClickListener(TxtBookOnClickListener txtBookOnClickListener){
        this.txtBookOnClickListener = txtBookOnClickListener;
    }
    private ReadBookOnClickListener readBookOnClickListener;
    public interface ReadBookOnClickListener{
        void onClick(View view,int position);
    }
    public void setReadBookOnClickListener(ReadBookOnClickListener readBookOnClickListener){
        this.readBookOnClickListener = readBookOnClickListener;
    }

    @Override
    public int getCount() {
        // getCount and getItem read the same list, so positions must be below its size.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the layout root's XML layout parameters are not applied; the
            // holder is set as the tag so a reused view skips the findViewById calls.
            convertView = inflater.inflate(R.layout.item_read_book, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A non-empty URL takes priority and shows the play icon. A non-empty intr id shows the
        // text icon. With neither, both icons are hidden and the name and author are cleared, so a
        // recycled view does not keep those of an earlier entry.
        if (!TextUtils.isEmpty(data.get(position).getUr_url())) {
            holder.readBook.setVisibility(View.VISIBLE);
            holder.txtBook.setVisibility(View.GONE);
            holder.bookName.setText("《" + data.get(position).getBs_name() + "》");
            holder.author.setText(data.get(position).getUr_author());
            final ReadBean bean = data.get(position);
            holder.insertBook.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each bind and captures this row's bean, so a
            // reused view adds the entry it now shows.
            holder.insertBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加入“我的听书”，已在列表中的不重复加入
                    if (DBUtils.getInstance().selectisData(bean.getUr_id())) {
                        DBUtils.getInstance().insertData(bean.getUr_id(), "", bean.getUr_author(), bean.getBs_name(),
                                "drawable://" + R.drawable.default_header);
                    }
                    ToastUtils.showShortToast(mContext, "已加入我的听书");
                }
            });
        } else if (!TextUtils.isEmpty(data.get(position).getIntr_id())) {
            holder.readBook.setVisibility(View.GONE);
            holder.txtBook.setVisibility(View.VISIBLE);
            // Hiding the add button here keeps a view reused from a URL row from showing that
            // row's add button.
            holder.insertBook.setVisibility(View.GONE);
            holder.bookName.setText("《" + data.get(position).getIntr_name() + "》");
            holder.author.setText(data.get(position).getIntr_author());
        } else {
            holder.readBook.setVisibility(View.GONE);
            holder.txtBook.setVisibility(View.GONE);
            holder.insertBook.setVisibility(View.GONE);
            holder.bookName.setText("");
            holder.author.setText("");
        }

        return convertView;
    }

    /**
     * icon is looked up but not used in getView.
     */
    class ViewHolder {
        private CircleImageView icon;
        private TextView author;
        private TextView bookName;
        private ImageView txtBook;
        private ImageView readBook;
        private ImageView insertBook;

        public ViewHolder(View view) {
            icon = (CircleImageView) view.findViewById(R.id.iv_talk_header);
            author = (TextView) view.findViewById(R.id.tv_talk_author);
            bookName = (TextView) view.findViewById(R.id.tv_talk_book);
            txtBook = (ImageView) view.findViewById(R.id.iv_txt);
            readBook = (ImageView) view.findViewById(R.id.iv_play);
            insertBook = (ImageView) view.findViewById(R.id.iv_tianjia);
        }
    }
}
