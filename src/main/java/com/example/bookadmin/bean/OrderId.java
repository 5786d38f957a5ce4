/*
 * Holds eleven fields of one order record: ten Strings and is_pay, the only int. Each field has a
 * plain getter and setter with no checks or conversion.
 */
package com.example.bookadmin.bean;

public class OrderId {
    private String il_code;
    private String il_name;
    private String il_id;
    private String il_user;
    /**
     * Both times are kept as Strings with no format check, so ordering or comparing them depends
     * on the text layout the source supplies.
     */
    private String il_uptime;
    private String il_time;
    /**
     * il_isnot and il_isdel are Strings rather than booleans, so a test on them must compare
     * against the exact text the data uses, and a null value matches nothing.
     */
    private String il_isnot;
    private String il_isdel;
    private String il_cuid;
    /**
     * Being a primitive int, is_pay reads 0 until set, whereas the String fields read null. il_pay
     * is a separate String, and nothing here keeps the two in step.
     */
    private int is_pay;
    private String il_pay;


    public String getIl_code() {
        return il_code;
    }

    public void setIl_code(String il_code) {
        this.il_code = il_code;
    }

    public String getIl_name() {
        return il_name;
    }

    public void setIl_name(String il_name) {
        this.il_name = il_name;
    }

    public String getIl_id() {
        return il_id;
    }

    public void setIl_id(String il_id) {
        this.il_id = il_id;
    }

    public String getIl_user() {
        return il_user;
    }

    public void setIl_user(String il_user) {
        this.il_user = il_user;
    }

    public String getIl_uptime() {
        return il_uptime;
    }

    public void setIl_uptime(String il_uptime) {
        this.il_uptime = il_uptime;
    }

    public String getIl_time() {
        return il_time;
    }

    public void setIl_time(String il_time) {
        this.il_time = il_time;
    }

    public String getIl_isnot() {
        return il_isnot;
    }

    public void setIl_isnot(String il_isnot) {
        this.il_isnot = il_isnot;
    }

    public String getIl_isdel() {
        return il_isdel;
    }

    public void setIl_isdel(String il_isdel) {
        this.il_isdel = il_isdel;
    }

    public String getIl_cuid() {
        return il_cuid;
    }

    public void setIl_cuid(String il_cuid) {
        this.il_cuid = il_cuid;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public String getIl_pay() {
        return il_pay;
    }

    public void setIl_pay(String il_pay) {
        this.il_pay = il_pay;
    }
}
