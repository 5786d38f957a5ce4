/*
 * Fixes BaseAdapter's holder type to BaseViewHolder and passes context, item layout and data
 * straight through; subclasses choose only the item type.
 */
package com.example.bookadmin.adapter;

import android.content.Context;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter<T, BaseViewHolder> {

    public SimpleAdapter(Context context, int layoutResId, List<T> datas) {
        super(context, layoutResId, datas);
    }
}
