/*
 * Holds seven String fields for one book result, with plain getters and setters. It implements
 * Serializable, so instances can go through Java object streams or anywhere a Serializable is
 * required.
 */
package com.example.bookadmin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and data written before the change then fails
 * to read back.
 */
public class ScanResultBean implements Serializable {

    //图书ID
    private String bs_id;
    private String bs_name;
    private String ah_name;
    private String pl_name;
    private String bs_evaluate;
    private String bs_price;
    private String bs_photo;

    public String getBs_id() {
        return bs_id;
    }

    public void setBs_id(String bs_id) {
        this.bs_id = bs_id;
    }

    public String getBs_name() {
        return bs_name;
    }

    public void setBs_name(String bs_name) {
        this.bs_name = bs_name;
    }

    public String getAh_name() {
        return ah_name;
    }

    public void setAh_name(String ah_name) {
        this.ah_name = ah_name;
    }

    public String getPl_name() {
        return pl_name;
    }

    public void setPl_name(String pl_name) {
        this.pl_name = pl_name;
    }

    public String getBs_evaluate() {
        return bs_evaluate;
    }

    public void setBs_evaluate(String bs_evaluate) {
        this.bs_evaluate = bs_evaluate;
    }

    public String getBs_price() {
        return bs_price;
    }

    public void setBs_price(String bs_price) {
        this.bs_price = bs_price;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public void setBs_photo(String bs_photo) {
        this.bs_photo = bs_photo;
    }
}
