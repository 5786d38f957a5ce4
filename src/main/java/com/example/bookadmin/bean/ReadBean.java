/*
 * Adds four String fields to whatever GuideBean already holds. Each field has a getter and setter
 * that store and return the value unchanged.
 */
package com.example.bookadmin.bean;

/**
 * Because it extends GuideBean, a ReadBean can be passed wherever a GuideBean is expected.
 */
public class ReadBean extends GuideBean {

    private String ur_id;
    private String ur_author;
    private String ur_url;
    private String bs_name;

    public String getUr_id() {
        return ur_id;
    }

    public void setUr_id(String ur_id) {
        this.ur_id = ur_id;
    }

    public String getUr_author() {
        return ur_author;
    }

    public void setUr_author(String ur_author) {
        this.ur_author = ur_author;
    }

    public String getUr_url() {
        return ur_url;
    }

    public void setUr_url(String ur_url) {
        this.ur_url = ur_url;
    }

    public String getBs_name() {
        return bs_name;
    }

    public void setBs_name(String bs_name) {
        this.bs_name = bs_name;
    }
}
