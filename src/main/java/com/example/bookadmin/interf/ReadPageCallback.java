/*
 * Delivers a ReadPageBean on success, or an error message on failure.
 */
package com.example.bookadmin.interf;

import com.example.bookadmin.bean.ReadPageBean;

/**
 * 听读页面是否存在的回调
 */

public interface ReadPageCallback {

    void onReadResult(ReadPageBean readPageBean);

    void onRequestError(String msg);
}
