/*
 * Immutable success flag and prepay parameters. It is a separate type from PayInfoEvent, so
 * subscribers of one do not receive the other.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.PayOrderInfo;

/**
 * 订单再次支付下单结果
 */
public class RePayInfoEvent {
    private boolean isDone;
    private PayOrderInfo info;

    public RePayInfoEvent(boolean isDone, PayOrderInfo info) {
        this.isDone = isDone;
        this.info = info;
    }

    public boolean isDone() {
        return isDone;
    }

    public PayOrderInfo getInfo() {
        return info;
    }
}
