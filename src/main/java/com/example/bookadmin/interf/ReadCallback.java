/*
 * Delivers the listen-and-read entries for a book, or an error message.
 */
package com.example.bookadmin.interf;

import com.example.bookadmin.bean.ReadBean;

import java.util.List;

/**
 * 听读的回调
 */
public interface ReadCallback {
    void onReadResult(List<ReadBean> guides);

    void onRequestError(String msg);
}
