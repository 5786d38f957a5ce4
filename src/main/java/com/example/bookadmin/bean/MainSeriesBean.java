/*
 * Series entry with id, name and an image path; all three fields have setters, so code can build
 * or adjust entries directly.
 */
package com.example.bookadmin.bean;

/**
 * 首页及全部系列里的一个系列（home_series / series_lists）。
 */
public class MainSeriesBean {
    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
