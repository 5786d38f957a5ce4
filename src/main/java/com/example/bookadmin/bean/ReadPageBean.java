/*
 * Holds one item's bs_id, bs_name, bs_photo and ah_name together with a list of ReadPageBeen
 * entries, kept in the field music. Every value is set and read through plain accessors.
 */
package com.example.bookadmin.bean;

import java.util.List;

public class ReadPageBean {
    private String bs_id;
    private String bs_name;
    private String bs_photo;
    private String ah_name;
    /**
     * The list is stored and returned by reference, so it is null until setMusic runs. Edits made
     * through the list returned by getMusic change this object's list directly.
     */
    private List<ReadPageBeen> music;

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

    public String getAh_name() {
        return ah_name;
    }

    public void setAh_name(String ah_name) {
        this.ah_name = ah_name;
    }

    public List<ReadPageBeen> getMusic() {
        return music;
    }

    public void setMusic(List<ReadPageBeen> music) {
        this.music = music;
    }

}
