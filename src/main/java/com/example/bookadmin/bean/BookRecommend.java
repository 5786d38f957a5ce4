/*
 * Mutable holder for two ints, two Strings and one nested ListBean, with getters and setters that
 * pass values through unchanged. ListBean is a static nested class of seven String fields, built
 * and attached through setList.
 */
package com.example.bookadmin.bean;

public class BookRecommend {

    /**
     * book and user are ints and read as 0 before their setters run, so a stored 0 cannot be told
     * apart from never set.
     */
    private int book;
    private int user;
    /**
     * list holds one ListBean, not a java.util.List; it is null until setList runs.
     */
    private ListBean list;
    private String cat;
    private String tab;

    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * Static, so a ListBean can be made without an outer BookRecommend. setList stores the given
     * reference, so edits to that ListBean after attaching show through getList.
     */
    public static class ListBean {

        private String booklistid;
        private String blid;
        private String bname;
        private String intor;
        private String dec;
        private String uptime;
        private String catids;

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

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public String getUptime() {
            return uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public String getCatids() {
            return catids;
        }

        public void setCatids(String catids) {
            this.catids = catids;
        }
    }
}
