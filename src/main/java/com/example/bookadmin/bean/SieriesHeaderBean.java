/*
 * Header data for a series page: id, book count, image path, name and introduction, all mutable
 * strings. book_sum stays text, so a count such as "12" must go through Integer.parseInt before
 * arithmetic, and that call fails on empty or non-numeric input.
 */
package com.example.bookadmin.bean;

/**
 * 系列详情的头部：封面、名称、册数和简介
 */
public class SieriesHeaderBean {
    private String id;
    private String book_sum;
    private String img;
    private String name;
    private String intors;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_sum() {
        return book_sum;
    }

    public void setBook_sum(String book_sum) {
        this.book_sum = book_sum;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntors() {
        return intors;
    }

    public void setIntors(String intors) {
        this.intors = intors;
    }
}
