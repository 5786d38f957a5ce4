/*
 * Immutable success flag for the deposit confirmation.
 */
package com.example.bookadmin.event;

/**
 * 押金支付确认结果
 */
public class WithDrawUpdateEvent {
    private boolean isDone;

    public WithDrawUpdateEvent(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return isDone;
    }
}
