/*
 * Immutable success flag and prepay parameters. It is its own event type, so only recharge
 * subscribers receive it.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.PayOrderInfo;

/**
 * 充值下单结果
 */
public class RechargeEvent {
    private boolean isDone;
    private PayOrderInfo info;

    public RechargeEvent(boolean isDone, PayOrderInfo info) {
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
