/*
 * The same three paging hooks as OnPageListener, but without a parameter object.
 */
package com.example.bookadmin.interf;

import java.util.List;

public interface OnPageSeListener<T> {

    void refresh(List<T> data);

    void loadMore(List<T> data);

    void load(List<T> data);
}
