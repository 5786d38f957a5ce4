/*
 * Holds one money-option entry as four text fields with plain getters and setters. No arithmetic
 * or validation is done on the amounts.
 */
package com.example.bookadmin.bean;

public class MoneyType {
    private String c_id;//id
    private String c_rank;//排序
    private String c_booknum;//额数
    /**
     * This field is only grouped with c_booknum in the same object, and no relation between the
     * two amounts is computed or checked.
     */
    private String c_money;//现金

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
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

    public String getC_money() {
        return c_money;
    }

    public void setC_money(String c_money) {
        this.c_money = c_money;
    }
}
