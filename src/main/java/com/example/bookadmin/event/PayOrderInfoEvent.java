/*
 * Success flag plus prepay parameters. The one-argument constructor leaves info null, so
 * subscribers check isDone before reading getInfo.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.PayOrderInfo;

/**
 * 押金下单结果
 */
public class PayOrderInfoEvent {
    private boolean isDone;
    private PayOrderInfo info;

    public PayOrderInfoEvent(boolean isDone) {
        this.isDone = isDone;
    }

    public PayOrderInfoEvent(boolean isDone, PayOrderInfo info) {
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
