/*
 * Mutable holder for a single BookRecommend, which stays null until setRecommend is called.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.BookRecommend;

public class BookRecommentEvent {
    private BookRecommend recommend;

    public BookRecommend getRecommend() {
        return recommend;
    }

    public void setRecommend(BookRecommend recommend) {
        this.recommend = recommend;
    }
}
