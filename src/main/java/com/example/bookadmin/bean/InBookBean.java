/*
 * Read-only name, cover path and price string of a book the user currently holds.
 */
package com.example.bookadmin.bean;

/**
 * 用户手中的书
 */
public class InBookBean {
    private String bs_name;
    private String bs_photo;
    private String bs_price;

    public String getBs_name() {
        return bs_name;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public String getBs_price() {
        return bs_price;
    }
}
