/*
 * One selectable question: an id plus the display value that QuestionAdapter writes into each
 * dropdown row.
 */
package com.example.bookadmin.bean;

/**
 * 意见反馈可选的问题标题
 */
public class QuestionBean {
    private String id;
    private String value;//问题标题

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
