/*
 * Delivers a list of guide entries, or an error message when the request fails.
 */
package com.example.bookadmin.interf;

import com.example.bookadmin.bean.GuideBean;

import java.util.List;

/**
 * 导读结果的回调
 */
public interface GuideCallback{

    void onGuideResult(List<GuideBean> guides);

    void onRequestError(String msg);
}
