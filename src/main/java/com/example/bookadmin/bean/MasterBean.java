/*
 * One master option in the filter panel; only checked has a setter, so the panel can toggle it
 * while id and name stay as received.
 */
package com.example.bookadmin.bean;

/**
 * 作者/绘者（大师），筛选面板里的一个选项。checked 只在面板里用，不来自服务器。
 */
public class MasterBean {
    private String id;
    private String name;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
