/*
 * Holds one row of book data as eight String fields, each read and written through a plain getter
 * and setter pair that performs no checks or conversion. Every field stays null until its setter
 * is called, and nothing in the class ties one field to another, so a caller can fill any subset
 * in any order.
 */
package com.example.bookadmin.bean;

public class MyReadBean {
    private String book_num;
    private String bs_id;
    private String bs_photo;
    private String bs_name;
    private String pl_name;
    private String bs_author;
    private String bs_evaluate;
    /**
     * Price is kept as text rather than a number, so any sum or comparison needs the caller to
     * parse it first, and a non-numeric value is stored exactly as given.
     */
    private String bs_price;

    public String getBook_num() {
        return book_num;
    }

    public void setBook_num(String book_num) {
        this.book_num = book_num;
    }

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

    public String getBs_author() {
        return bs_author;
    }

    public void setBs_author(String bs_author) {
        this.bs_author = bs_author;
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
}
