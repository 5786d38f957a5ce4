/*
 * One outbound or inbound record of an order. It holds a run of string fields (ids, names, times,
 * flags, payment), the first book in date_find and the remaining covers in photo. Every field can
 * be set. Of the plain string fields, only rp_inoutlog can be read back through a getter;
 * date_find and photo have both accessors.
 */
package com.example.bookadmin.bean;

import java.util.List;

/**
 * 订单里的一条出库/入库记录（orderlist 的 orderout/orderin 项）：date_find 为首本书，photo 为其余图书封面
 */
public class NewOrder {
    private String rp_id;
    private String rp_name;
    private String rp_library;
    private String rp_pack;
    private String rp_bookcase;
    private String rp_user;
    private String rp_bcode;
    /**
     * Times are kept as raw strings, so parse them before comparing or formatting.
     */
    private String rp_intime;
    private String rp_uptime;
    /**
     * Flag held as a string, so compare it by equals.
     */
    private String rp_isdel;
    private String rp_admin;
    /**
     * Readable through getRp_inoutlog. CartFragment also opens NewOrderDetailActivity with an
     * extra named rp_inoutlog, set to the order id.
     */
    private String rp_inoutlog;
    private String bc_id;
    private String bc_name;
    private String rp_pay;
    /**
     * Holds the first book's name and cover, kept apart from photo so the first entry can show a
     * title.
     */
    private Date_find date_find;
    /**
     * Covers beyond the first book; null when never set, so check before iterating.
     */
    private List<String> photo;

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public void setRp_name(String rp_name) {
        this.rp_name = rp_name;
    }

    public void setRp_library(String rp_library) {
        this.rp_library = rp_library;
    }

    public void setRp_pack(String rp_pack) {
        this.rp_pack = rp_pack;
    }

    public void setRp_bookcase(String rp_bookcase) {
        this.rp_bookcase = rp_bookcase;
    }

    public void setRp_user(String rp_user) {
        this.rp_user = rp_user;
    }

    public void setRp_bcode(String rp_bcode) {
        this.rp_bcode = rp_bcode;
    }

    public void setRp_intime(String rp_intime) {
        this.rp_intime = rp_intime;
    }

    public void setRp_uptime(String rp_uptime) {
        this.rp_uptime = rp_uptime;
    }

    public void setRp_isdel(String rp_isdel) {
        this.rp_isdel = rp_isdel;
    }

    public void setRp_admin(String rp_admin) {
        this.rp_admin = rp_admin;
    }

    public void setRp_inoutlog(String rp_inoutlog) {
        this.rp_inoutlog = rp_inoutlog;
    }

    public void setBc_id(String bc_id) {
        this.bc_id = bc_id;
    }

    public void setBc_name(String bc_name) {
        this.bc_name = bc_name;
    }

    public void setRp_pay(String rp_pay) {
        this.rp_pay = rp_pay;
    }

    public String getRp_inoutlog() {
        return rp_inoutlog;
    }

    public Date_find getDate_find() {
        return date_find;
    }

    public void setDate_find(Date_find date_find) {
        this.date_find = date_find;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }
}
