/*
 * Holds one discounted-story entry as eight String fields and two int fields, each exposed through
 * a plain getter and setter. There is no validation, toString or equality logic. Unset String
 * fields read as null, while the two int fields read as 0.
 */
package com.example.bookadmin.bean;

public class DiscountBooksBean {
    private String bs_id;//故事id
    private String bs_name;//故事名
    private String bs_photo;//故事封面
    private String bs_shortname;//简介
    private String bs_author;//作者
    /**
     * The limit is text, so it must be parsed before any numeric comparison. Compared as strings,
     * "10" sorts before "9".
     */
    private String pb_bsnum;//限购总数
    /**
     * The start and end values are set separately, and nothing here checks that the start precedes
     * the end or that both use the same format.
     */
    private String pb_starttime;//开始时间，时间戳
    private String pb_endtime;//结束时间
    /**
     * As a primitive int, this field cannot be null and defaults to 0, so a value that was never
     * set cannot be told apart from an explicit zero.
     */
    private int bs_evaluate;
    /**
     * Like bs_evaluate, this field defaults to 0 when its setter is never called.
     */
    private int bs_code;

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

    public String getBs_photo() {
        return bs_photo;
    }

    public void setBs_photo(String bs_photo) {
        this.bs_photo = bs_photo;
    }

    public String getBs_shortname() {
        return bs_shortname;
    }

    public void setBs_shortname(String bs_shortname) {
        this.bs_shortname = bs_shortname;
    }

    public String getBs_author() {
        return bs_author;
    }

    public void setBs_author(String bs_author) {
        this.bs_author = bs_author;
    }

    public String getPb_bsnum() {
        return pb_bsnum;
    }

    public void setPb_bsnum(String pb_bsnum) {
        this.pb_bsnum = pb_bsnum;
    }

    public String getPb_starttime() {
        return pb_starttime;
    }

    public void setPb_starttime(String pb_starttime) {
        this.pb_starttime = pb_starttime;
    }

    public String getPb_endtime() {
        return pb_endtime;
    }

    public void setPb_endtime(String pb_endtime) {
        this.pb_endtime = pb_endtime;
    }

    public int getBs_evaluate() {
        return bs_evaluate;
    }

    public void setBs_evaluate(int bs_evaluate) {
        this.bs_evaluate = bs_evaluate;
    }

    public int getBs_code() {
        return bs_code;
    }

    public void setBs_code(int bs_code) {
        this.bs_code = bs_code;
    }
}
