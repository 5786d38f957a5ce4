/*
 * Holds nine String fields for one book entry, each with a plain getter and setter that store and
 * return the value unchanged.
 */
package com.example.bookadmin.bean;

public class SeriesDetailBean {

    private String bs_id;
    private String bs_name;
    private String bs_author;
    private String bs_photo;
    /**
     * bs_evaluate and bs_recommend are text like every other field here, so any numeric use
     * requires the caller to parse them.
     */
    private String bs_evaluate;
    private String bs_recommend;
    //评论人数
    private String bs_number;
    //套装包含图书数量
    private String bs_lbooknum;
    private String pl_name;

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

    public void setBs_author(String bs_author) {
        this.bs_author = bs_author;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public void setBs_photo(String bs_photo) {
        this.bs_photo = bs_photo;
    }

    public String getBs_evaluate() {
        return bs_evaluate;
    }

    public void setBs_evaluate(String bs_evaluate) {
        this.bs_evaluate = bs_evaluate;
    }

    public String getBs_recommend() {
        return bs_recommend;
    }

    public void setBs_recommend(String bs_recommend) {
        this.bs_recommend = bs_recommend;
    }

    public String getBs_number() {
        return bs_number;
    }

    /**
     * The setter accepts any String, including a non-numeric one. Integer.parseInt on such a
     * value, or on null, throws, so code that treats this count as a number must guard the parse.
     */
    public void setBs_number(String bs_number) {
        this.bs_number = bs_number;
    }

    public String getBs_lbooknum() {
        return bs_lbooknum;
    }

    /**
     * Same rule as the count above: the value is stored unchecked, so "3" and "three" are both
     * kept as given.
     */
    public void setBs_lbooknum(String bs_lbooknum) {
        this.bs_lbooknum = bs_lbooknum;
    }

    public String getPl_name() {
        return pl_name;
    }

    public void setPl_name(String pl_name) {
        this.pl_name = pl_name;
    }

}
