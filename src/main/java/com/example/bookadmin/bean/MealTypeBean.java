/*
 * Holds one package plan as nineteen text fields, each exposed through a plain getter and setter.
 * Prices, counts, intervals, flags and times are all kept as Strings, so any numeric or date use
 * requires parsing. No method checks a value or relates one field to another, and any field never
 * set stays null.
 */
package com.example.bookadmin.bean;

public class MealTypeBean {
    private String c_id;
    /**
     * The category code is "1", "2" or "3" as text.
     */
    private String c_ccid;//分类id:1宝宝绘本2绘本3有声读物
    private String c_name;//套餐名称
    /**
     * Both prices are stored as text, and nothing checks that the reduced price is at or below
     * this one. Parsing "19.9" with new BigDecimal keeps the exact decimal, while parsing it as a
     * double gives a binary approximation.
     */
    private String c_price;//套餐价格
    private String c_reduced_price;//折后价
    /**
     * The rank is text, so a string sort puts "10" ahead of "2". Compare it numerically for
     * ordering.
     */
    private String c_rank;//套餐排序
    private String c_booknum;//故事总数
    /**
     * This code is text and is accepted with any value. Nothing here links it to month.
     */
    private String cycle;//1阅读时间2阅读周期
    /**
     * Any string is accepted for this day count. Integer.parseInt throws NumberFormatException on
     * "" or on non-numeric text.
     */
    private String shipping;//邮寄间隔，天
    /**
     * The end time is stored as given, and nothing compares it with the current time or with
     * c_intime.
     */
    private String c_timeout;//变更有效期，结束时间
    private String c_isnot;//是否显示
    private String c_isdel;//是否删除
    private String c_intime;//套餐新增时间
    private String c_uptime;//套餐修改时间
    private String c_admin;//添加者
    /**
     * Several plans may each hold "1" here, because this class does not enforce a single default.
     */
    private String c_default;//默认选中：0否1是
    private String month;  //阅读时长
    /**
     * This value is text, and its allowed values are not checked anywhere in this class.
     */
    private String repeatbuy;//复购
    private String intor;   //简介

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_ccid() {
        return c_ccid;
    }

    public void setC_ccid(String c_ccid) {
        this.c_ccid = c_ccid;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getC_price() {
        return c_price;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public String getC_reduced_price() {
        return c_reduced_price;
    }

    public void setC_reduced_price(String c_reduced_price) {
        this.c_reduced_price = c_reduced_price;
    }

    public String getC_rank() {
        return c_rank;
    }

    public void setC_rank(String c_rank) {
        this.c_rank = c_rank;
    }

    public String getC_booknum() {
        return c_booknum;
    }

    public void setC_booknum(String c_booknum) {
        this.c_booknum = c_booknum;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getC_timeout() {
        return c_timeout;
    }

    public void setC_timeout(String c_timeout) {
        this.c_timeout = c_timeout;
    }

    public String getC_isnot() {
        return c_isnot;
    }

    public void setC_isnot(String c_isnot) {
        this.c_isnot = c_isnot;
    }

    public String getC_isdel() {
        return c_isdel;
    }

    public void setC_isdel(String c_isdel) {
        this.c_isdel = c_isdel;
    }

    public String getC_intime() {
        return c_intime;
    }

    public void setC_intime(String c_intime) {
        this.c_intime = c_intime;
    }

    public String getC_uptime() {
        return c_uptime;
    }

    public void setC_uptime(String c_uptime) {
        this.c_uptime = c_uptime;
    }

    public String getC_admin() {
        return c_admin;
    }

    public void setC_admin(String c_admin) {
        this.c_admin = c_admin;
    }

    public String getC_default() {
        return c_default;
    }

    public void setC_default(String c_default) {
        this.c_default = c_default;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getRepeatbuy() {
        return repeatbuy;
    }

    public void setRepeatbuy(String repeatbuy) {
        this.repeatbuy = repeatbuy;
    }

    public String getIntor() {
        return intor;
    }

    public void setIntor(String intor) {
        this.intor = intor;
    }
}
