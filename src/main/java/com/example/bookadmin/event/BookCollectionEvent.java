/*
 * Result of a collection query: done is fixed at construction, while the list is attached
 * afterwards with setList and stays null until then.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.BookCollection;

import java.util.List;

/**
 * 查询收藏图书的结果
 */
public class BookCollectionEvent {
    private boolean done;
    private List<BookCollection> list;

    public BookCollectionEvent(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    public List<BookCollection> getList() {
        return list;
    }

    public void setList(List<BookCollection> list) {
        this.list = list;
    }
}
