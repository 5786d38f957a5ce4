/*
 * Booked cabinet slot for an order, read-only: the date and the start and end times as text, and
 * the server time as an int count of seconds.
 */
package com.example.bookadmin.bean;

/**
 * 订单列表中订单的书柜预约时段；yun_time 为服务器当前时间（秒），用来判断是否超时
 */
public class OrderCase {
    private String cu_date;       //预约日期 yyyy-MM-dd
    private String lt_starttime;  //HH:mm:ss
    private String lt_endtime;    //HH:mm:ss
    private int yun_time;

    public String getCu_date() {
        return cu_date;
    }

    public String getLt_starttime() {
        return lt_starttime;
    }

    public String getLt_endtime() {
        return lt_endtime;
    }

    public int getYun_time() {
        return yun_time;
    }
}
