/*
 * Holds five String fields and an int id, each stored and returned unchanged by its accessors.
 */
package com.example.bookadmin.bean;

public class SongBean {

    private String u_name;
    private String ur_id;
    private String u_header;
    private String bs_name;
    private String u_pic;
    /**
     * id is a primitive int, separate from the String ur_id. It reads 0 until set, and nothing
     * here ties the two values together, so setting one leaves the other as it was.
     */
    private int id;

    public String getU_pic() {
        return u_pic;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUr_id() {
        return ur_id;
    }

    public void setUr_id(String ur_id) {
        this.ur_id = ur_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_header() {
        return u_header;
    }

    public void setU_header(String u_header) {
        this.u_header = u_header;
    }

    public String getBs_name() {
        return bs_name;
    }

    public void setBs_name(String bs_name) {
        this.bs_name = bs_name;
    }
}
