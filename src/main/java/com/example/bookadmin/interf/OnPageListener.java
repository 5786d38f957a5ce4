/*
 * Hands a list of typed data with its FirstTypeParam to the listener through one of three methods:
 * refresh, loadMore or load.
 */
package com.example.bookadmin.interf;

import com.example.bookadmin.bean.FirstTypeParam;

import java.util.List;

public interface OnPageListener<T> {

    void refresh(List<T> data, FirstTypeParam param);

    void loadMore(List<T> data, FirstTypeParam param);

    void load(List<T> data, FirstTypeParam param);
}
