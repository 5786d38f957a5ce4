/*
 * Holds four String fields, bm_id, bm_page, bm_name and bm_pic, for one entry of the music list in
 * ReadPageBean.
 */
package com.example.bookadmin.bean;

public class ReadPageBeen {
    private String bm_id;
    /**
     * bm_page is text, not a number, so sorting entries on it needs parsing first. As strings,
     * "10" sorts before "9".
     */
    private String bm_page;
    private String bm_name;
    private String bm_pic;

    public String getBm_pic() {
        return bm_pic;
    }

    public void setBm_pic(String bm_pic) {
        this.bm_pic = bm_pic;
    }

    public String getBm_id() {
        return bm_id;
    }

    public void setBm_id(String bm_id) {
        this.bm_id = bm_id;
    }

    public String getBm_page() {
        return bm_page;
    }

    public void setBm_page(String bm_page) {
        this.bm_page = bm_page;
    }

    public String getBm_name() {
        return bm_name;
    }

    public void setBm_name(String bm_name) {
        this.bm_name = bm_name;
    }

}
