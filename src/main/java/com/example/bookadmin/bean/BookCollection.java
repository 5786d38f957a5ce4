/*
 * Mutable holder for seven String fields and one int, bs_code, each exposed through a getter and
 * setter pair that stores or returns the value exactly as given.
 */
package com.example.bookadmin.bean;

public class BookCollection {

    private String bs_id;
    private String bs_photo;
    private String bs_name;
    private String pl_name;
    private String ah_name;
    private String bs_evaluate;
    /**
     * bs_price is a String, so it is stored without numeric parsing and can hold any text the
     * caller sets.
     */
    private String bs_price;
    /**
     * bs_code is the only int field here; it reads as 0 until setBs_code runs, whereas the String
     * fields read as null.
     */
    private int bs_code;

    public String getBs_id() {
        return bs_id;
    }

    public void setBs_id(String bs_id) {
        this.bs_id = bs_id;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public void setBs_photo(String bs_photo) {
        this.bs_photo = bs_photo;
    }

    public String getBs_name() {
        return bs_name;
    }

    public void setBs_name(String bs_name) {
        this.bs_name = bs_name;
    }

    public String getPl_name() {
        return pl_name;
    }

    public void setPl_name(String pl_name) {
        this.pl_name = pl_name;
    }

    public String getAh_name() {
        return ah_name;
    }

    public void setAh_name(String ah_name) {
        this.ah_name = ah_name;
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

    public int getBs_code() {
        return bs_code;
    }

    public void setBs_code(int bs_code) {
        this.bs_code = bs_code;
    }
}
