/*
 * Immutable event holding the one message string given to its constructor.
 */
package com.example.bookadmin.event;

/**
 * 收到订单推送消息
 */
public class ChangeFragmentEvent {
    private String message;

    public ChangeFragmentEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
