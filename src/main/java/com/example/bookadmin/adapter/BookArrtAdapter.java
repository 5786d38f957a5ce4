package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookAttr;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Binds book attributes to the item_bookattr layout through SimpleAdapter.
 */
public class BookArrtAdapter extends SimpleAdapter<BookAttr> {

    public BookArrtAdapter(Context context, List<BookAttr> datas) {
        super(context, R.layout.item_bookattr, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BookAttr ba, int pos) {
        SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        // An aspect ratio of 0.7 makes the cover's width 70% of its height.
        mSimpleDraweeView.setAspectRatio(0.7f);
        mSimpleDraweeView.setImageURI(Uri.parse("https://www.library-demo.example" + ba.getBs_photo()));
        viewHolder.getTextView(R.id.bs_name).setText(ba.getBs_name());
        // A score of "0" hides the score text. Any other value shows it with a prefix.
        if("0".equals(ba.getBs_evaluate())){
            viewHolder.getTextView(R.id.bs_score).setVisibility(View.GONE);
        }else{
            viewHolder.getTextView(R.id.bs_score).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.bs_score).setText("评分·" + ba.getBs_evaluate());
        }
        // An empty or null score shows no stars; a decimal one, for example "4.5", is rounded.
        setEvaluate(viewHolder.getImageView(R.id.iv_star), TextUtils.isEmpty(ba.getBs_evaluate()) ? 0
                : Math.round(Float.parseFloat(ba.getBs_evaluate())));
        viewHolder.getTextView(R.id.bs_author).setText(ba.getBs_author());
        viewHolder.getTextView(R.id.pl_name).setText(ba.getPl_name());
        viewHolder.getTextView(R.id.bs_price).setText("￥" + ba.getBs_price() +"元");
    }

    /**
     * 0 hides the star image, 1 to 4 pick the matching star image, and any other value, including
     * a negative one, shows five stars. The image is shown again first, as a recycled row may have
     * hidden it for an earlier zero score.
     */
    public void setEvaluate(ImageView ivStar, int i) {
        ivStar.setVisibility(View.VISIBLE);
        switch (i){
            case 0:
                ivStar.setVisibility(View.GONE);
                break;
            case 1:
                ivStar.setImageResource(R.mipmap.rr_star1);
                break;
            case 2:
                ivStar.setImageResource(R.mipmap.rr_star2);
                break;
            case 3:
                ivStar.setImageResource(R.mipmap.rr_star3);
                break;
            case 4:
                ivStar.setImageResource(R.mipmap.rr_star4);
                break;
            default:
                ivStar.setImageResource(R.mipmap.rr_star5);
                break;
        }
    }
}
