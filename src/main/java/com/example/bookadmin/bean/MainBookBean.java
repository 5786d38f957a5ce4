/*
 * Holds one book-list item as five text fields with plain getters and setters. It has no
 * validation, and fields that are never set stay null.
 */
package com.example.bookadmin.bean;

//最新上架，推荐阅读
public class MainBookBean {
    private String bs_id;
    private String bs_name;
    private String bs_photo;
    private String bs_shortname;
    /**
     * This is the only field without the bs_ prefix. It is plain text, null when unset, and
     * carries no reference to a DiscountBooksBean object.
     */
    private String discountid;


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

    public String getBs_photo() {
        return bs_photo;
    }

    public void setBs_photo(String bs_photo) {
        this.bs_photo = bs_photo;
    }

    public String getBs_shortname() {
        return bs_shortname;
    }

    public void setBs_shortname(String bs_shortname) {
        this.bs_shortname = bs_shortname;
    }

    public String getDiscountid() {
        return discountid;
    }

    public void setDiscountid(String discountid) {
        this.discountid = discountid;
    }
}
