/*
 * Shows BookType names as text tiles in an AdapterView. At most one tile, the one at selectedPos,
 * is drawn on the selected background, and the rest use the normal one. Each tile stores its
 * position as a tag. The shared listener built in init reads that tag, stores it as the selection,
 * redraws the list and then calls the optional OnItemClickListener. Call setTextSize before rows
 * are drawn, because getView applies textSize to every tile and it stays 0 until set.
 */
package com.example.bookadmin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookType;

import java.util.List;

public class AgeTypeAdapter extends android.widget.BaseAdapter {

    private static int VIEW_TYPE_L = 0;
    private static int VIEW_TYPE_R = 1;
    private Context context;
    private List<BookType> ageTypes;
    private LayoutInflater inflater;
    private Drawable selectedDrawble;
    private int normalDrawbleId;
    private boolean priceImg;
    private float textSize;
    /**
     * Index of the highlighted tile. A value that matches no position, such as -1, leaves every
     * tile on the normal background.
     */
    private int selectedPos = 0;
    private View.OnClickListener onClickListener;

    public AgeTypeAdapter(Context context, List<BookType> ageTypes, int selectDrawable, int normalDrawable) {
        this.context = context;
        this.ageTypes = ageTypes;
        // The selected background is loaded once and reused. The normal one is kept as a resource
        // id and loaded again for each tile in getView.
        selectedDrawble = context.getResources().getDrawable(selectDrawable);
        normalDrawbleId = normalDrawable;
        inflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer position that getView stored on this tile.
                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }

    public void notifyData(List<BookType> ageTypes) {
        this.ageTypes = ageTypes;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPos) {
        // Positions at or beyond the list size are ignored without a redraw, and so is any call
        // made while the list is null.
        if (ageTypes != null && selectedPos < ageTypes.size()) {
            this.selectedPos = selectedPos;
            notifyDataSetChanged();
        }
    }

    /**
     * Skips both the bounds check and the redraw, so the new highlight shows only after a later
     * notifyData or notifyDataSetChanged.
     */
    public void setSelectedPositionNoNotify(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public int getCount() {
        return ageTypes.size();
    }

    @Override
    public BookType getItem(int position) {
        return ageTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh tile is inflated on every call instead of reusing convertView, so the
        // background, text and listener are all set from scratch.
        convertView = inflater.inflate(R.layout.item_choose_booktype, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_choose);
        ImageView updownImg = (ImageView) convertView.findViewById(R.id.im_up_dowm);
        tv.setTag(position);
        String name = "";
        if (ageTypes != null && position < ageTypes.size()) {
            name = ageTypes.get(position).getS_name();
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setText(name);
        if(position == selectedPos){
            tv.setBackgroundDrawable(selectedDrawble);
        }else{
            tv.setBackgroundDrawable(context.getResources().getDrawable(normalDrawbleId));
        }
        tv.setOnClickListener(onClickListener);
        return convertView;
    }

    public void setPriceImg(boolean priceImg) {
        this.priceImg = priceImg;
        notifyDataSetChanged();
    }

    public boolean isPriceImg() {
        return priceImg;
    }

    /**
     * Takes effect on the next getView, since no redraw is requested here.
     */
    public void setTextSize(float tSize) {
        this.textSize = tSize;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
