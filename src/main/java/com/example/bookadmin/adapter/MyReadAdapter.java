package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.MyReadBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Grid of books the user has read, bound through SimpleAdapter's convert.
 */
public class MyReadAdapter extends SimpleAdapter<MyReadBean> {


    public MyReadAdapter(Context context, List<MyReadBean> datas) {
        super(context, R.layout.item_my_read, datas);
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, MyReadBean item, int position) {

        final SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // The photo path is appended to the fixed host, so it is expected to start with "/".
        draweeView.setImageURI(Uri.parse("https://www.shelf-host.example" + item.getBs_photo()));
        draweeView.setAspectRatio(0.7f);
        viewHolder.getTextView(R.id.bs_name).setText(item.getBs_name());
        viewHolder.getTextView(R.id.bs_author).setText(item.getBs_author());
        viewHolder.getTextView(R.id.pl_name).setText(item.getPl_name());

        // A score of "0" hides the score text; any other score shows it again, as a recycled cell
        // may have hidden it for an earlier item.
        if ("0".equals(item.getBs_evaluate())) {
            viewHolder.getTextView(R.id.bs_score).setVisibility(View.GONE);
        } else {
            viewHolder.getTextView(R.id.bs_score).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.bs_score).setText("评分·" + item.getBs_evaluate());
        }
        // An empty or null bs_evaluate shows no stars; decimal text is rounded.
        setEvaluate(viewHolder.getImageView(R.id.iv_star), TextUtils.isEmpty(item.getBs_evaluate()) ? 0
                : Math.round(Float.parseFloat(item.getBs_evaluate())));
        viewHolder.getTextView(R.id.bs_price).setText("￥ " + item.getBs_price() + " 元/天");

    }

    /**
     * 0 makes the star image invisible, 1 to 4 pick the matching image, and anything else,
     * including negatives, shows five stars. The image is shown again first, as a recycled cell
     * may have hidden it for an earlier 0.
     */
    public void setEvaluate(ImageView iv, int starNum) {
        iv.setVisibility(View.VISIBLE);
        switch (starNum) {
            case 0:
                iv.setVisibility(View.INVISIBLE);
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
