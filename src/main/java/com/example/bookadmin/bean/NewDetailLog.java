/*
 * One delivery log entry, read back as a single string.
 */
package com.example.bookadmin.bean;

/**
 * 订单配送记录的一条
 */
public class NewDetailLog {
    private String str;

    public String getStr() {
        return str;
    }
}
