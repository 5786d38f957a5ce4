/*
 * Group tab entry holding an id and a title; both have setters, so tabs can be created or renamed
 * in code.
 */
package com.example.bookadmin.bean;

/**
 * 书单分组（booklistcat type 0），标在书单页顶部的选项卡上
 */
public class Booklist {
    private String id;
    private String title;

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
}
