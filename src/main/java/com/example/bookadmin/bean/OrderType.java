/*
 * Pairs an int ot_sn, which reads 0 until set, with a String ot_zhus; both are stored and returned
 * unchanged by their accessors.
 */
package com.example.bookadmin.bean;

public class OrderType {
    private int ot_sn;
    private String ot_zhus;

    public int getOt_sn() {
        return ot_sn;
    }

    public void setOt_sn(int ot_sn) {
        this.ot_sn = ot_sn;
    }

    public String getOt_zhus() {
        return ot_zhus;
    }

    public void setOt_zhus(String ot_zhus) {
        this.ot_zhus = ot_zhus;
    }
}
