/*
 * Holds one ranked book entry as six text fields with plain getters and setters, with nothing that
 * computes or checks a value.
 */
package com.example.bookadmin.bean;

public class MainPopulourBean {
    /**
     * This field and bs_id are separate, and nothing here keeps them equal.
     */
    private String c_bsid;
    /**
     * The count is text, so sorting by the raw string puts "10" before "9". Parse it before
     * ranking.
     */
    private String num;
    private String bs_id;
    private String bs_name;
    private String bs_photo;
    private String bs_shortname;

    public String getC_bsid() {
        return c_bsid;
    }

    public void setC_bsid(String c_bsid) {
        this.c_bsid = c_bsid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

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
}
