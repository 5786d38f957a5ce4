/*
 * Language option built in code through its constructor; id and title are fixed once made, and
 * only checked changes as the panel toggles it.
 */
package com.example.bookadmin.bean;

/**
 * 语言选项（在本地生成），筛选面板里的一个选项。
 */
public class LanguageBean {
    private String id;
    private String title;
    private boolean checked;

    public LanguageBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
