/*
 * Carries an update flag fixed at construction and a list that starts as an empty ArrayList, so
 * subscribers can iterate it even when setList is never called.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.BookListType;

import java.util.ArrayList;

/**
 * 书单类型的事件
 */
public class BookListTypeEvent {
    private boolean update;
    private ArrayList<BookListType> list = new ArrayList<>();

    public BookListTypeEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }

    public ArrayList<BookListType> getList() {
        return list;
    }

    public void setList(ArrayList<BookListType> list) {
        this.list = list;
    }
}
