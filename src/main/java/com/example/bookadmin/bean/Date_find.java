/*
 * Read-only name and cover path of the first book in an order record.
 */
package com.example.bookadmin.bean;

/**
 * 订单记录里的首本图书（orderlist 的 orderout/orderin 项中的 date_find）
 */
public class Date_find {
    private String bs_name;
    private String bs_photo;

    public String getBs_name() {
        return bs_name;
    }

    public String getBs_photo() {
        return bs_photo;
    }
}
