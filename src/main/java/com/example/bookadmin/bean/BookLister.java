/*
 * Mutable holder for ten String fields plus a list of nested ImageBean objects, each carrying a
 * single bs_photo String. Callers fill a BookLister through its setters and attach a List of
 * ImageBean. getImage then returns that same list reference.
 */
package com.example.bookadmin.bean;

import java.util.List;

public class BookLister {

    private String booklistid;
    private String blid;
    private String bname;
    private String intor;
    /**
     * catids and tabids sit beside catnames and tabnames as plain Strings. Nothing in this class
     * keeps each ids field matched to its names field.
     */
    private String catids;
    private String tabids;
    private String intime;
    private String uptime;
    private String catnames;
    private String tabnames;
    /**
     * image stays null until setImage runs. setImage keeps the caller's list reference instead of
     * copying it, so later changes to that list show through getImage.
     */
    private List<ImageBean> image;

    public String getBooklistid() {
        return booklistid;
    }

    public void setBooklistid(String booklistid) {
        this.booklistid = booklistid;
    }

    public String getBlid() {
        return blid;
    }

    public void setBlid(String blid) {
        this.blid = blid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getIntor() {
        return intor;
    }

    public void setIntor(String intor) {
        this.intor = intor;
    }

    public String getCatids() {
        return catids;
    }

    public void setCatids(String catids) {
        this.catids = catids;
    }

    public String getTabids() {
        return tabids;
    }

    public void setTabids(String tabids) {
        this.tabids = tabids;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getCatnames() {
        return catnames;
    }

    public void setCatnames(String catnames) {
        this.catnames = catnames;
    }

    public String getTabnames() {
        return tabnames;
    }

    public void setTabnames(String tabnames) {
        this.tabnames = tabnames;
    }

    public List<ImageBean> getImage() {
        return image;
    }

    public void setImage(List<ImageBean> image) {
        this.image = image;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    /**
     * Static nested class, so an ImageBean can be created without a BookLister instance; it holds
     * only bs_photo.
     */
    public static class ImageBean {

        private String bs_photo;

        public String getBs_photo() {
            return bs_photo;
        }

        public void setBs_photo(String bs_photo) {
            this.bs_photo = bs_photo;
        }
    }
}
