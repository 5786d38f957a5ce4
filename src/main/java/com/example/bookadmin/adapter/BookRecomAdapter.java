/*
 * Binds home-screen recommended books into item_book_all_recom rows through its convert override.
 * Each row shows a cover from the image host plus bs_photo, the name, the author, an optional
 * score block and an optional HTML intro. A bs_evaluate of 0 hides the whole score block. Any
 * other value shows 评分· followed by the number, plus a matching star image. A null or empty info
 * hides the short intro.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.RecommendBookBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 类描述：首页推荐适配器
 */
public class BookRecomAdapter extends SimpleAdapter<RecommendBookBean>{
    private TextView tv_long;

    public BookRecomAdapter(Context context, List<RecommendBookBean> data){
        super(context, R.layout.item_book_all_recom, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RecommendBookBean item, int position) {
        SimpleDraweeView drawee_view = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view);
        Uri uri = Uri.parse("https://www.shelfhost.example" + item.getBs_photo());
        drawee_view.setImageURI(uri);
        viewHolder.getTextView(R.id.tv_name).setText(item.getBs_name());

        if(item.getBs_evaluate() == 0) {//0——未进行评分；
            viewHolder.getLinearLayout(R.id.ll_score).setVisibility(View.GONE);
        } else {
            viewHolder.getLinearLayout(R.id.ll_score).setVisibility(View.VISIBLE);
            // For example, a bs_evaluate of 4 shows 评分·4 beside rr_star4.
            viewHolder.getTextView(R.id.tv_score).setText("评分·" + item.getBs_evaluate());
            setEvaluate(viewHolder.getImageView(R.id.iv_star),item.getBs_evaluate());
        }

        viewHolder.getTextView(R.id.tv_author).setText(item.getBs_author());

        LinearLayout short_intor = (LinearLayout) viewHolder.getView(R.id.ll_shortIntor);
        LinearLayout long_intor = (LinearLayout) viewHolder.getView(R.id.ll_longIntor);
        if(TextUtils.isEmpty(item.getInfo())) {
            short_intor.setVisibility(View.GONE);
        }else {
            short_intor.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup in info as styled text, so <b>new</b> shows new in
            // bold.
            viewHolder.getTextView(R.id.tv_intor).setText(Html.fromHtml(item.getInfo()));
        }
    }

    /**
     * Convert calls this only for non-zero scores, so the 0 branch that hides the image is not
     * reached from there. Values 1 to 4 show their own image, and 5 or any other value shows
     * rr_star5; for example, 7 shows rr_star5.
     */
    public void setEvaluate(ImageView iv, int starNum) {
//		0——未进行评分；1——1星为；2-——2星；3——3星；4——4星；5——5星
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
