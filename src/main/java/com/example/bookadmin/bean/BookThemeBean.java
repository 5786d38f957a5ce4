/*
 * One theme option in the filter panel; only checked has a setter, so the panel can toggle it
 * while t_id and t_name stay as received.
 */
package com.example.bookadmin.bean;

/**
 * 图书主题，筛选面板里的一个选项。checked 只在面板里用，不来自服务器。
 */
public class BookThemeBean {
    private String t_id;
    private String t_name;
    private boolean checked;

    public String getT_id() {
        return t_id;
    }

    public String getT_name() {
        return t_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
