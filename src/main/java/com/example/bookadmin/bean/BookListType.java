/*
 * Book-list type with id, title and count, all mutable strings. catnum is text, so parse it before
 * any arithmetic.
 */
package com.example.bookadmin.bean;

/**
 * 书单类型（booklistcat type 1），catnum 为该类型下的书单数
 */
public class BookListType {
    private String id;
    private String title;
    private String catnum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatnum() {
        return catnum;
    }

    public void setCatnum(String catnum) {
        this.catnum = catnum;
    }
}
