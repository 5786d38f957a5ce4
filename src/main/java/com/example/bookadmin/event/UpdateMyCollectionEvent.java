/*
 * Carries one flag, fixed at construction, along with the refresh signal.
 */
package com.example.bookadmin.event;

/**
 * 收藏有变化，我的收藏需要刷新
 */
public class UpdateMyCollectionEvent {
    private boolean down;

    public UpdateMyCollectionEvent(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }
}
