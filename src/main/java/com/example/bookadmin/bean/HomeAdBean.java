/*
 * Carries one home-page ad as five text fields with plain getters and setters, and no code ties
 * the fields to one another.
 */
package com.example.bookadmin.bean;

public class HomeAdBean {
    private String ad_id;//id
    /**
     * Stored unchanged whatever ad_type holds, and nothing checks that this value suits that type.
     */
    private String ad_value;//故事id
    private String ad_img;//图片
    /**
     * The type is a String, so it is compared as text, for example "1" rather than 1. Codes
     * outside the listed ones are accepted.
     */
    private String ad_type;//0无连接，1故事 2系列 3文章 4外链
    private String ad_text;//图片底下的文字

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_value() {
        return ad_value;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }

    public String getAd_img() {
        return ad_img;
    }

    public void setAd_img(String ad_img) {
        this.ad_img = ad_img;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_text() {
        return ad_text;
    }

    public void setAd_text(String ad_text) {
        this.ad_text = ad_text;
    }
}
