/*
 * Immutable success flag for one purchase attempt.
 */
package com.example.bookadmin.event;

/**
 * 套餐购买结果
 */
public class MealBuyEvent {
    private boolean isDone;

    public MealBuyEvent(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return isDone;
    }
}
