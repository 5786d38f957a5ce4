/*
 * Carries thirteen String fields for one case record, each exposed by a getter and setter that
 * store and return the value unchanged. It is the type NewDetail holds as its case part. Since
 * every field is a String, ids, dates and times all arrive and leave as text with no parsing here.
 */
package com.example.bookadmin.bean;

public  class NewDetailCase {

    private String cu_id;
    private String bx_name;
    private String cu_date;
    /**
     * The start and end times are independent Strings, so nothing checks their format or that
     * lt_starttime comes before lt_endtime; comparing them as text only orders them correctly if
     * both use the same fixed-width layout.
     */
    private String lt_starttime;
    private String lt_endtime;
    /**
     * This value is held and handed back exactly as set; the class applies no transformation to
     * it.
     */
    private String cu_password;
    private String gs_name;
    /**
     * lt_id and gs_id are Strings, so callers comparing two ids must use equals rather than ==,
     * since two equal strings can be different objects.
     */
    private String lt_id;
    private String gs_id;
    private String ad_name;
    private String d1;
    private String d2;
    private String d3;

    public String getCu_id() {
        return cu_id;
    }

    public void setCu_id(String cu_id) {
        this.cu_id = cu_id;
    }

    public String getBx_name() {
        return bx_name;
    }

    public void setBx_name(String bx_name) {
        this.bx_name = bx_name;
    }

    public String getCu_date() {
        return cu_date;
    }

    public void setCu_date(String cu_date) {
        this.cu_date = cu_date;
    }

    public String getLt_starttime() {
        return lt_starttime;
    }

    public void setLt_starttime(String lt_starttime) {
        this.lt_starttime = lt_starttime;
    }

    public String getLt_endtime() {
        return lt_endtime;
    }

    public void setLt_endtime(String lt_endtime) {
        this.lt_endtime = lt_endtime;
    }

    public String getCu_password() {
        return cu_password;
    }

    public void setCu_password(String cu_password) {
        this.cu_password = cu_password;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getGs_name() {
        return gs_name;
    }

    public void setGs_name(String gs_name) {
        this.gs_name = gs_name;
    }

    public String getD1() {
        return d1;
    }

    public void setD1(String d1) {
        this.d1 = d1;
    }

    public String getD2() {
        return d2;
    }

    public void setD2(String d2) {
        this.d2 = d2;
    }

    public String getD3() {
        return d3;
    }

    public void setD3(String d3) {
        this.d3 = d3;
    }

    public String getLt_id() {
        return lt_id;
    }

    public void setLt_id(String lt_id) {
        this.lt_id = lt_id;
    }

    public String getGs_id() {
        return gs_id;
    }

    public void setGs_id(String gs_id) {
        this.gs_id = gs_id;
    }
}
