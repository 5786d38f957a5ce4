/*
 * Mutable holder for fifteen String fields, ten in the le_ group and five in the u_ group. Each
 * has a getter and setter that store or return the value unchanged.
 */
package com.example.bookadmin.bean;

public class BookLongComments {

    private String le_id;
    private String le_books;
    /**
     * le_user and u_id are independent fields; nothing here ties one to the other, so each must be
     * set on its own.
     */
    private String le_user;
    private String le_mark;
    private String le_title;
    private String le_text;
    /**
     * le_intime and le_uptime are Strings, so no date parsing or ordering check happens here.
     */
    private String le_intime;
    private String le_uptime;
    /**
     * le_isnot and le_isdel are Strings, not booleans, so code testing them compares text; each
     * reads as null until its setter runs.
     */
    private String le_isnot;
    private String le_isdel;
    private String u_id;
    private String u_name;
    /**
     * u_phone is returned as stored, with no formatting or masking applied by the getter.
     */
    private String u_phone;
    private String u_nickname;
    /**
     * u_header is held like every other field, as text with no check on its content.
     */
    private String u_header;

    public String getLe_id() {
        return le_id;
    }

    public void setLe_id(String le_id) {
        this.le_id = le_id;
    }

    public String getLe_books() {
        return le_books;
    }

    public void setLe_books(String le_books) {
        this.le_books = le_books;
    }

    public String getLe_user() {
        return le_user;
    }

    public void setLe_user(String le_user) {
        this.le_user = le_user;
    }

    public String getLe_mark() {
        return le_mark;
    }

    public void setLe_mark(String le_mark) {
        this.le_mark = le_mark;
    }

    public String getLe_title() {
        return le_title;
    }

    public void setLe_title(String le_title) {
        this.le_title = le_title;
    }

    public String getLe_text() {
        return le_text;
    }

    public void setLe_text(String le_text) {
        this.le_text = le_text;
    }

    public String getLe_intime() {
        return le_intime;
    }

    public void setLe_intime(String le_intime) {
        this.le_intime = le_intime;
    }

    public String getLe_uptime() {
        return le_uptime;
    }

    public void setLe_uptime(String le_uptime) {
        this.le_uptime = le_uptime;
    }

    public String getLe_isnot() {
        return le_isnot;
    }

    public void setLe_isnot(String le_isnot) {
        this.le_isnot = le_isnot;
    }

    public String getLe_isdel() {
        return le_isdel;
    }

    public void setLe_isdel(String le_isdel) {
        this.le_isdel = le_isdel;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_phone() {
        return u_phone;
    }

    public void setU_phone(String u_phone) {
        this.u_phone = u_phone;
    }

    public String getU_nickname() {
        return u_nickname;
    }

    public void setU_nickname(String u_nickname) {
        this.u_nickname = u_nickname;
    }

    public String getU_header() {
        return u_header;
    }

    public void setU_header(String u_header) {
        this.u_header = u_header;
    }
}
