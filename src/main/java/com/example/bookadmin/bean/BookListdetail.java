/*
 * Mutable holder for ten String fields, each read and written through a getter and setter that
 * pass the value through unchanged. Nothing is computed, validated or converted.
 */
package com.example.bookadmin.bean;

public class BookListdetail {

    /**
     * All fields start as null, so a getter called before its setter returns null rather than an
     * empty string.
     */
    private String bs_id;
    private String bs_name;
    private String bs_author;
    private String bs_photo;
    private String pl_name;
    private String bs_evaluate;
    /**
     * collect, bs_recommend, bs_number and bs_lbooknum are typed as String like the rest. A caller
     * wanting numbers from them has to parse the text and handle null or non-numeric values
     * itself.
     */
    private String collect;
    private String bs_recommend;
    private String bs_number;
    private String bs_lbooknum;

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

    public String getPl_name() {
        return pl_name;
    }

    public void setPl_name(String pl_name) {
        this.pl_name = pl_name;
    }

    public String getBs_evaluate() {
        return bs_evaluate;
    }

    public void setBs_evaluate(String bs_evaluate) {
        this.bs_evaluate = bs_evaluate;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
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

    public void setBs_number(String bs_number) {
        this.bs_number = bs_number;
    }

    public String getBs_lbooknum() {
        return bs_lbooknum;
    }

    public void setBs_lbooknum(String bs_lbooknum) {
        this.bs_lbooknum = bs_lbooknum;
    }
}
