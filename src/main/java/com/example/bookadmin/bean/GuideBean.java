/*
 * Holds one guide entry as three text fields, each with a getter and a setter that store values
 * unchecked, so a field reads as null until it is set.
 */
package com.example.bookadmin.bean;

//引导
public class GuideBean {
    private String intr_id;//id
    private String intr_name;//名字
    private String intr_author;//简介

    public String getIntr_id() {
        return intr_id;
    }

    public void setIntr_id(String intr_id) {
        this.intr_id = intr_id;
    }

    public String getIntr_name() {
        return intr_name;
    }

    public void setIntr_name(String intr_name) {
        this.intr_name = intr_name;
    }

    public String getIntr_author() {
        return intr_author;
    }

    public void setIntr_author(String intr_author) {
        this.intr_author = intr_author;
    }
}
