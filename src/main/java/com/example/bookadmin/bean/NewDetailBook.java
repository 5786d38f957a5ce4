/*
 * One book in an order detail. The setters for id, name and photo let CartFragment.showCart build
 * these from cart entries, so one grid adapter shows both cart books and order books.
 */
package com.example.bookadmin.bean;

/**
 * 订单详情中的一本书（order_minute 的 out/in 项）：od_code 1 借 0 还，is_del 为 "1" 时可撤销订单
 */
public class NewDetailBook {
    private String bs_id;
    private String bs_name;
    private String bs_author;
    private String bs_photo;
    /**
     * Both codes are strings, so compare them with equals.
     */
    private String od_code;
    private String is_del;
    /**
     * Order id for this book; CartFragment.changeTime passes the first book's rp_id to
     * AgainCaseActivity.
     */
    private String rp_id;

    public String getBs_id() {
        return bs_id;
    }

    public void setBs_id(String bs_id) {
        this.bs_id = bs_id;
    }

    public String getBs_name() {
        return bs_name;
    }

    public void setBs_name(String bs_name) {
        this.bs_name = bs_name;
    }

    public String getBs_author() {
        return bs_author;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public void setBs_photo(String bs_photo) {
        this.bs_photo = bs_photo;
    }

    public String getOd_code() {
        return od_code;
    }

    public String getIs_del() {
        return is_del;
    }

    public String getRp_id() {
        return rp_id;
    }

    /**
     * Logs id, name and the three status fields; author and photo are left out.
     */
    @Override
    public String toString() {
        return "NewDetailBook{bs_id=" + bs_id + ", bs_name=" + bs_name + ", od_code=" + od_code
                + ", is_del=" + is_del + ", rp_id=" + rp_id + "}";
    }
}
