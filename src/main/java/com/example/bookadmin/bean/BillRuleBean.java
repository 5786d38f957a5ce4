/*
 * Mutable holder for six values, four ints and two Strings, each with a getter and setter that
 * store or return it unchanged. No validation happens, and nothing converts between the int fields
 * and the String fields.
 */
package com.example.bookadmin.bean;

public class BillRuleBean {
    private int m_day;
    /**
     * Unlike the int fields, which read as 0 before being set, one_day_m and one_overdue read as
     * null until their setters run.
     */
    private String one_day_m;
    private int max_books;
    private int freight_m;
    private int freight;
    private String one_overdue;

    public int getFreight() {
        return freight;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public int getFreight_m() {
        return freight_m;
    }

    public void setFreight_m(int freight_m) {
        this.freight_m = freight_m;
    }

    public int getM_day() {
        return m_day;
    }

    public void setM_day(int m_day) {
        this.m_day = m_day;
    }

    public int getMax_books() {
        return max_books;
    }

    public void setMax_books(int max_books) {
        this.max_books = max_books;
    }

    public String getOne_day_m() {
        return one_day_m;
    }

    public void setOne_day_m(String one_day_m) {
        this.one_day_m = one_day_m;
    }

    public String getOne_overdue() {
        return one_overdue;
    }

    public void setOne_overdue(String one_overdue) {
        this.one_overdue = one_overdue;
    }
}
