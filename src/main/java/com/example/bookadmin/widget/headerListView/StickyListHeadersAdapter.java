/*
 * Extends ListAdapter with a header view per position, built like getView with a recyclable
 * convertView, and a header id; equal ids on neighbouring rows decide the grouping.
 */
package com.example.bookadmin.widget.headerListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头部的列表适配器：相同 headerId 的相邻条目共用一个头部
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
