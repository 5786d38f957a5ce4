/*
 * Fills a grid of book covers with their names, one NewDetailBook per cell. getView ignores
 * convertView and inflates a new cell on every call. It sizes the cell to the parent's full height
 * and makes the cover fill it at a 0.7 aspect ratio.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.NewDetailBook;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewCartAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<NewDetailBook> data;
    private LayoutInflater inflater;

    public NewCartAdapter(Context context, List<NewDetailBook> data) {
        this.mContext = context;
        this.data = data;
        inflater = LayoutInflater.from(mContext);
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

            View view = inflater.inflate(R.layout.item_grid1_layout, null);
            final SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.drawee_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
            // Each cell takes the parent's current height, so it fills the grid's visible height.
            // If the parent has not been laid out yet, getHeight returns 0.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight());

            view.setLayoutParams(param);
            params.height =  RelativeLayout.LayoutParams.MATCH_PARENT;
            TextView tvBook = (TextView) view.findViewById(R.id.bl_books);
            draweeView.setLayoutParams(params);
            // An aspect ratio of 0.7 makes the drawee's width 0.7 of its height. The cover path is
            // appended to a fixed host prefix.
            draweeView.setAspectRatio(0.7f);
            tvBook.setText(data.get(position).getBs_name());
            draweeView.setImageURI(Uri.parse("https://www.shelf-host.example" + data.get(position).getBs_photo()));

        return view;
    }
}
