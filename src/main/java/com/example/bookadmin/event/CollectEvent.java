/*
 * Immutable: the collect flag is fixed at construction.
 */
package com.example.bookadmin.event;

/**
 * 收藏/取消收藏书单的结果
 */
public class CollectEvent {
    private boolean collect;

    public CollectEvent(boolean collect) {
        this.collect = collect;
    }

    public boolean isCollect() {
        return collect;
    }
}
