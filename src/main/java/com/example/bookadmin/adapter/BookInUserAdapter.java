/*
 * Binds each in-book entry to an item_classifition row through its convert override. The cover
 * loads with Fresco from the image host plus bs_photo, drawn at a width-to-height ratio of 0.7, so
 * a 100-pixel-wide cover is about 143 pixels tall. The name is set as text, and the iv_jieguang
 * icon is hidden on every bind.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.InBookBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BookInUserAdapter extends SimpleAdapter<InBookBean> {

    public BookInUserAdapter(Context context, List<InBookBean> datas) {
        super(context, R.layout.item_classifition, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHoder, InBookBean item, int pos) {
        SimpleDraweeView drawee_view = (SimpleDraweeView) viewHoder.getView(R.id.drawee_view);
        drawee_view.setAspectRatio(0.7f);
        Uri uri = Uri.parse( "https://www.shelfhost.example" +item.getBs_photo());
        drawee_view.setImageURI(uri);
        viewHoder.getTextView(R.id.bl_books).setText(item.getBs_name());
        viewHoder.getImageView(R.id.iv_jieguang).setVisibility(View.GONE);
    }
}
