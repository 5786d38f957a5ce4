/*
 * Fills item_series_detail rows for the books of one series through the SimpleAdapter base's
 * convert hook, which gets one SeriesDetailBean per row. Each row shows a cover fetched from the
 * fixed host prefix plus the bean's photo path, followed by the title, author and publisher.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.SeriesDetailBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * =============================================================
 * <p/>
 * 项目名称：libarayManager
 * 类的名称：SeriesDetalAdapter
 * 类的描述：系列书的详情的适配器
 *
 * -------------------------------------------------------------
 */
public class SeriesDetalAdapter extends SimpleAdapter<SeriesDetailBean> {
    public SeriesDetalAdapter(Context context, List<SeriesDetailBean> datas) {
        super(context, R.layout.item_series_detail, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SeriesDetailBean item, int pos) {
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // No aspect ratio is set here, unlike the other cover adapters, so the cover's size comes
        // only from the layout.
        draweeView.setImageURI(Uri.parse("https://www.shelf.example" + item.getBs_photo()));
        viewHolder.getTextView(R.id.tv_name).setText(item.getBs_name());
        viewHolder.getTextView(R.id.tv_author).setText(item.getBs_author());
        viewHolder.getTextView(R.id.tv_publish).setText(item.getPl_name());
    }
}
