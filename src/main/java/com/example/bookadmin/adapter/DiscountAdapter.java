/*
 * Binds each DiscountBooksBean into an item_discount_all row through SimpleAdapter's convert hook.
 * The row shows a cover from the remote photo path and the book name. A badge appears unless the
 * stock count is at least one.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.DiscountBooksBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DiscountAdapter extends SimpleAdapter<DiscountBooksBean> {

    public DiscountAdapter(Context context, List<DiscountBooksBean> datas) {
        super(context, R.layout.item_discount_all, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DiscountBooksBean item, int pos) {
        //绘制图片
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // Width over height is 0.7, so a 140 px wide cover is drawn 200 px tall.
        draweeView.setAspectRatio(0.7f);
        draweeView.setImageURI(
                Uri.parse(
                        "https://www.reading-shelf.example"
                                                + item.getBs_photo()));

        viewHolder.getTextView(R.id.bl_books).setText(item.getBs_name());
        // pb_bsnum is numeric text. "3" hides the badge, while "0" or an empty or null value shows
        // it. Text that is not a number makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(item.getPb_bsnum()) && Integer.parseInt(item.getPb_bsnum()) >= 1) {
            viewHolder.getImageView(R.id.iv_jieguang).setVisibility(View.GONE);
        } else {
            viewHolder.getImageView(R.id.iv_jieguang).setVisibility(View.VISIBLE);
        }
    }
}
