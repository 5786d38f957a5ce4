/*
 * Holds four int fields and two Strings, and implements Serializable. With no serialVersionUID
 * declared, any change to the fields alters the derived value and breaks reading older serialized
 * data.
 */
package com.example.bookadmin.bean;

import java.io.Serializable;

public class SysBean implements Serializable {

    private int nostatus;
    private int rank;
    //每个价位多少人组成一圈数都是大于0的整数
    private int member_num;
    //循环圈
    private int cycle;
    //遍历时间
    private String rtime;
    //邮费
    private String shipping;

    public int getNostatus() {
        return nostatus;
    }

    public void setNostatus(int nostatus) {
        this.nostatus = nostatus;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * setMember_num sits apart from this getter, with the cycle pair between them. It does not
     * enforce the greater-than-zero rule noted on the field, so 0 or a negative value is stored as
     * given.
     */
    public int getMember_num() {
        return member_num;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getCycle() {
        return cycle;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    /**
     * Shipping is kept as a String, so it must be parsed before it is added to any amount.
     */
    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }
}
