/*
 * Builds grid cells for saved books from a list of ShopInBook entries, each cell showing a cover
 * and a book name. The tag field picks the mode. While tag is null, each cell is as tall as the
 * parent grid and shows the price per day. After setTag stores any value, the cover height is
 * fixed to a fifth of Contants.displayHeight and no price is set.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bookadmin.Contants;
import com.example.bookadmin.R;
import com.example.bookadmin.bean.ShopInBook;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * =============================================================
 * <p/>
 * 项目名称：libarayManager
 * 类的名称：SecondGridViewAdapter
 * 类的描述：用户收藏的第二个界面的适配器
 *
 * -------------------------------------------------------------
 */
public class SecondGridViewAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount and getView read it directly, so the caller's changes appear
     * after notifyDataSetChanged.
     */
    private List<ShopInBook> shopInBooks;
  /**
   * Null selects full-height mode; any non-null value, even an empty string, selects fixed-height
   * mode.
   */
  private   String tag=null;
    private LayoutInflater inflater;

    public SecondGridViewAdapter(Context context, List<ShopInBook> shopInBooks) {
        mContext=context;
        this.shopInBooks=shopInBooks;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Triggers no refresh, so only cells built after this call use the new mode.
     */
    public void setTag(String tagValue){
        this.tag=tagValue;
    }
    @Override
    public int getCount() {
        return shopInBooks.size();
    }

    @Override
    public ShopInBook getItem(int position) {
        return shopInBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call and ignores convertView, so every cell starts from
        // the layout's defaults, including the price view's visibility.
        View view=inflater.inflate(R.layout.item_grid1_layout,null);
        //得到图片
        SimpleDraweeView draweeView=(SimpleDraweeView)view.findViewById(R.id.drawee_view);
        // The cast requires the cover's parent in item_grid1_layout to be a RelativeLayout; the
        // params are changed here and applied to the cover below.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
       if(tag==null){
           // Uses the grid's height at the moment of binding, so each cell matches whatever height
           // the parent has then.
           AbsListView.LayoutParams param=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,parent.getHeight());
           view.setLayoutParams(param);
           params.height=AbsListView.LayoutParams.MATCH_PARENT;
       }else{
           // For example, a displayHeight of 1920 gives a cover 384 px tall.
           params.height= Contants.displayHeight/5;
       }

        TextView tvBook=(TextView)view.findViewById(R.id.bl_books); //得到书名
        draweeView.setLayoutParams(params);  //设置参数 ,更改imageview的状态
        draweeView.setAspectRatio(0.7f);
        TextView tvState=(TextView)view.findViewById(R.id.tv_state); //得到状态，是否借出或者预约
        TextView bookPrice=(TextView)view.findViewById(R.id.pr_books);//得到书的出价
        ShopInBook shopInBook= shopInBooks.get(position);//得到收藏的书的信息
        tvBook.setText(shopInBook.getInBookBean().getBs_name());//设置第二页上的信息

        // The price is filled and shown only in full-height mode.
        if(tag==null){

            bookPrice.setText(shopInBook.getInBookBean().getBs_price()+"元/天");
            bookPrice.setVisibility(View.VISIBLE);
        }

        draweeView.setImageURI(Uri.parse("https://www.shelf.example"+shopInBook.getInBookBean().getBs_photo()));
        return view;
    }


}
