/*
 * Shows each book of an order detail as a cover with its name and author. The cover is drawn by
 * ImageUtil.drawText with the adapter-wide type, so every row of one adapter gets the same borrow
 * or return treatment.
 */
package com.example.bookadmin.adapter;

import android.app.Activity;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.NewDetailBook;
import com.example.bookadmin.tools.utils.ImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewOrderDetailAdapter extends SimpleAdapter<NewDetailBook> {
    private Activity mActivity;
    //类型1 借书  2 还书
    private String type;


    public NewOrderDetailAdapter(Activity activity, List<NewDetailBook> datas,String type) {
        super(activity, R.layout.item_neworderdetail, datas);
        this.mActivity = activity;
        this.type = type;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, NewDetailBook newDetailBook, int pos) {
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // A ratio of 0.7 (width over height) makes each cover taller than wide, e.g. 70 by 100,
        // and is set before the image is drawn.
        draweeView.setAspectRatio(0.7f);
        // The URL is a fixed host prefix plus the book's stored photo path.
        String imgUrl = "https://www.shelfhost.example"+newDetailBook.getBs_photo();
        ImageUtil.drawText(mActivity,imgUrl,type,16,draweeView);
        viewHolder.getTextView(R.id.tv_book).setText(newDetailBook.getBs_name());//书
        viewHolder.getTextView(R.id.tv_other).setText(newDetailBook.getBs_author());//作者
    }
}
