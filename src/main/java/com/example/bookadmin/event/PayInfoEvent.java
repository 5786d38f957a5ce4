/*
 * Immutable pair of a success flag and prepay parameters; CartFragment.onPayInfo reads info only
 * after isDone returns true.
 */
package com.example.bookadmin.event;

import com.example.bookadmin.bean.PayOrderInfo;

/**
 * 订单支付下单结果
 */
public class PayInfoEvent {
    private boolean isDone;
    private PayOrderInfo info;

    public PayInfoEvent(boolean isDone, PayOrderInfo info) {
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
