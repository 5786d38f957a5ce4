/*
 * Holds starNum as a String rather than a number; the no-argument constructor leaves it null.
 */
package com.example.bookadmin.event;

public class StarUpdateEvent {
    private String starNum;

    public StarUpdateEvent() {

    }
    public StarUpdateEvent(String starNum) {
        this.starNum = starNum;
    }

    public String getStarNum() {
        return starNum;
    }

    public void setStarNum(String starNum) {
        this.starNum = starNum;
    }
}
