/*
 * Fills each cell with a book cover loaded from a fixed host prefix plus the book's photo path,
 * and with the book's name.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.DetailBook;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OtherBooksAdapter extends SimpleAdapter<DetailBook> {


    public OtherBooksAdapter(Context context, List<DetailBook> datas) {
        super(context, R.layout.item_detail_other_book, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DetailBook item, int pos) {
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // A ratio of 0.75, width over height, gives a cover e.g. 75 px wide by 100 px tall.
        draweeView.setAspectRatio(0.75f);
        draweeView.setImageURI(Uri.parse("https://www.shelfhost.example"+item.getBs_photo()));
        viewHolder.getTextView(R.id.bl_books).setText(item.getBs_name());
    }
}
