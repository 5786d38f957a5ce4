/*
 * Wraps one boolean, well, which is false when the no-argument constructor is used.
 */
package com.example.bookadmin.event;

/**
 * @Description: 有效书评
 */
public class WellEvent {
    boolean well;//是否有效书评

    public WellEvent() {

    }

    public WellEvent(boolean well) {
        this.well = well;
    }

    public boolean isWell() {
        return well;
    }

    public void setWell(boolean well) {
        this.well = well;
    }
}
