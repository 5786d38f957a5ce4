/*
 * Holds one mutable boolean, haveData, which must be supplied to the only constructor.
 */
package com.example.bookadmin.event;

public class NoMoreData {
    private boolean haveData;

    public NoMoreData(boolean haveData) {
        this.haveData=haveData;
    }

    public boolean isHaveData() {
        return haveData;
    }

    public void setHaveData(boolean haveData) {
        this.haveData = haveData;
    }
}
