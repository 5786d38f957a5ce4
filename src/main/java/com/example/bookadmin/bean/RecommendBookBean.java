/*
 * Holds six String fields, two ints and one boolean for one book entry, each with a plain getter
 * and setter.
 */
package com.example.bookadmin.bean;

public class RecommendBookBean {

    private String bs_id;
    private String bs_name;
    private String bs_photo;
    private String bs_shortname;
    private String bs_author;
    private String info;
    /**
     * bs_evaluate and bs_code are ints here, unlike the String bs_evaluate in MyReadBean, so both
     * read 0 when never set, and a value from a String bean must be parsed before it is stored.
     */
    private int bs_evaluate;
    private int bs_code;
    /**
     * isExpend reads false until set. Its accessors follow the boolean pattern, isExpend() and
     * setExpend(), so a tool that derives property names from accessors sees a property named
     * expend, not isExpend.
     */
    private boolean isExpend;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }
}
