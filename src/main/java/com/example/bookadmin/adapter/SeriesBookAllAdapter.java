/*
 * Binds series entries into item_series_book cells through the SimpleAdapter base's convert hook.
 * Each cell loads the series image from the fixed host prefix joined to the item's image path, at
 * a 0.7 width-to-height ratio, and shows the series name.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.MainSeriesBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * =============================================================
 * <p/>
 * 项目名称：libarayManager
 * 类的名称：SeriesBookAllAdapter
 * 类的描述：系列书本的第一个界面
 *
 * -------------------------------------------------------------
 */
public class SeriesBookAllAdapter extends SimpleAdapter<MainSeriesBean> {
    public SeriesBookAllAdapter(Context context, List<MainSeriesBean> datas) {
        super(context, R.layout.item_series_book, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MainSeriesBean item, int pos) {
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        draweeView.setAspectRatio(0.7f);
        // The image path is appended straight after the host prefix with no separator added
        // between them.
        draweeView.setImageURI(Uri.parse("https://www.shelf.example" + item.getImg()));
        viewHolder.getTextView(R.id.bl_books).setText(item.getName());
    }
}
