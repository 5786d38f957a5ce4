/*
 * Binds each BookAttr into an item_classifition row through SimpleAdapter's convert hook. The row
 * shows a cover from the remote photo path and the book name, and bs_code chooses whether a status
 * badge is hidden or which of two badge images it shows.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookAttr;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClassificationAdapter extends SimpleAdapter<BookAttr> {

    public ClassificationAdapter(Context context, List<BookAttr> datas) {
        super(context, R.layout.item_classifition, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BookAttr bookAttr, final int position) {
        //绘制图片
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // The ratio is width over height, so a 140 px wide cover is drawn 200 px tall.
        draweeView.setAspectRatio(0.7f);
        draweeView.setImageURI(
                Uri.parse(
                        "https://www.reading-shelf.example"
                                                + bookAttr.getBs_photo()));

        viewHolder.getTextView(R.id.bl_books).setText(bookAttr.getBs_name());
        // Code 1 hides the badge, and codes 2 and 3 each set a different badge image and show it.
        // Any other code leaves the badge's image and visibility as they were at the holder's last
        // bind.
        switch (bookAttr.getBs_code()) {
            case 1:
                viewHolder.getImageView(R.id.iv_jieguang).setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.getImageView(R.id.iv_jieguang).setImageResource(R.drawable.icon_jieguangle_72);
                viewHolder.getImageView(R.id.iv_jieguang).setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.getImageView(R.id.iv_jieguang).setImageResource(R.drawable.icon_wukucun_72);
                viewHolder.getImageView(R.id.iv_jieguang).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
