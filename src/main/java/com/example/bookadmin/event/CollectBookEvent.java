/*
 * collect can only be set through the constructor, and the no-argument form leaves it false. error
 * is the only field that can be set later.
 */
package com.example.bookadmin.event;

/**
 * 收藏/取消收藏图书的结果
 */
public class CollectBookEvent {
    private boolean collect;
    private boolean error;

    public CollectBookEvent() {
    }

    public CollectBookEvent(boolean collect) {
        this.collect = collect;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
