/*
 * Both fields are set after construction. state reads 0 until setState runs, which subscribers
 * would take as a refresh.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.BookListdetail;

import java.util.List;

/**
 * 书单详情里的图书；state 0 刷新，1 首次加载，2 加载更多；list 为 null 表示请求没有数据
 */
public class BookListerDetailEvent {
    private int state;
    private List<BookListdetail> list;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<BookListdetail> getList() {
        return list;
    }

    public void setList(List<BookListdetail> list) {
        this.list = list;
    }
}
