/*
 * Age-range category option; the two-argument constructor lets entries be built directly in code,
 * and checked starts false with either constructor.
 */
package com.example.bookadmin.bean;

/**
 * 图书类目（按年龄段分）。checked 只在筛选面板里用，不来自服务器。
 */
public class BookType {
    private String s_id;
    private String s_name;
    private boolean checked;

    public BookType() {
    }

    public BookType(String s_id, String s_name) {
        this.s_id = s_id;
        this.s_name = s_name;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
