/*
 * Binds scan search results into item_bookattr rows through the SimpleAdapter base, whose convert
 * hook is called once per row with that row's item. Each row gets a cover loaded from the fixed
 * host prefix plus the photo path, and shows the title, author, publisher, a score label, a star
 * image and a price per day.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.ScanResultBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * =============================================================
 * <p/>
 * 项目名称：libarayManager
 * 类的名称：ScanSearchResultAdapter
 * 类的描述：扫一扫的搜索结果适配器
 *
 * -------------------------------------------------------------
 */
public class ScanSearchResultAdapter extends SimpleAdapter<ScanResultBean> {
    public ScanSearchResultAdapter(Context context, List<ScanResultBean> datas) {
        super(context, R.layout.item_bookattr, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHoder, ScanResultBean item, int pos) {
        /*加载到数据*/
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHoder.getView(R.id.drawee_view); //得到frescoView,并加载数据
        draweeView.setImageURI(Uri.parse("https://www.shelf.example" + item.getBs_photo()));
        // A width-to-height ratio of 0.7 keeps the cover upright in portrait proportion whatever
        // the cell width.
        draweeView.setAspectRatio(0.7f);
        viewHoder.getTextView(R.id.bs_name).setText(item.getBs_name());
        viewHoder.getTextView(R.id.bs_author).setText(item.getAh_name());

        viewHoder.getTextView(R.id.pl_name).setText(item.getPl_name());
        // Only the exact text "0" hides the score label; any other value, including empty or null,
        // shows it after the prefix. The star conversion below throws NumberFormatException for
        // non-empty text that parseFloat cannot read.
        if ("0".equals(item.getBs_evaluate())) {
            viewHoder.getTextView(R.id.bs_score).setVisibility(View.GONE);
        } else {
            viewHoder.getTextView(R.id.bs_score).setVisibility(View.VISIBLE);
            viewHoder.getTextView(R.id.bs_score).setText("评分·" + item.getBs_evaluate());
        }
        // An empty or null bs_evaluate shows no stars; decimal text is rounded.
        setEvaluate(viewHoder.getImageView(R.id.iv_star), TextUtils.isEmpty(item.getBs_evaluate()) ? 0
                : Math.round(Float.parseFloat(item.getBs_evaluate())));
        viewHoder.getTextView(R.id.bs_price).setText("￥ "+item.getBs_price()+" 元/天");
    }

    /**
     * 0 hides the star image, and 1 to 4 pick the matching image. Any other value, including
     * negatives, shows five stars. The image is shown again first, as a recycled row may have
     * hidden it for an earlier 0.
     */
    public void setEvaluate(ImageView iv, int starNum) {
        iv.setVisibility(View.VISIBLE);
        // For example, a score of 3.6 arrives as 4 and picks rr_star4, while 4.5 rounds up to 5
        // and falls through to the five-star default.
        switch (starNum) {
            case 0:
                iv.setVisibility(View.GONE);
                break;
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
