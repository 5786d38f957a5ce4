/*
 * Read-only record for one book in category or search results; every field is exposed through a
 * getter only.
 */
package com.example.bookadmin.bean;

/**
 * 分类、搜索结果里的一本书。bs_code：1 在馆，2 已借光，3 无库存。
 */
public class BookAttr {
    private String bs_id;
    private String bs_name;
    private String bs_photo;
    private String bs_author;
    private String pl_name;
    /**
     * Price and rating stay strings; parse them where arithmetic is needed, and expect a parse
     * failure on empty or non-numeric text.
     */
    private String bs_price;
    private String bs_evaluate;
    /**
     * An int, so when never set it reads 0, which is none of the three listed states.
     */
    private int bs_code;

    public String getBs_id() {
        return bs_id;
    }

    public String getBs_name() {
        return bs_name;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public String getBs_author() {
        return bs_author;
    }

    public String getPl_name() {
        return pl_name;
    }

    public String getBs_price() {
        return bs_price;
    }

    public String getBs_evaluate() {
        return bs_evaluate;
    }

    public int getBs_code() {
        return bs_code;
    }
}
