/*
 * Carries a credibility string, a c_money string and a completion flag; the three constructors set
 * nothing, only the flag, or everything.
 */
package com.example.bookadmin.event;

public class NoPayOrderInfoEvent {
    private String credibility;
    private String c_money;
    private boolean isDone;
    /**
     * Leaves every field at its default: both strings null and isDone false.
     */
    public NoPayOrderInfoEvent() {

    }
    /**
     * Leaves both strings null, so only the flag is set.
     */
    public NoPayOrderInfoEvent(boolean isDone) {
        this.isDone=isDone;
    }

    public NoPayOrderInfoEvent(String credibility, String c_money,boolean isDone) {
        this.credibility = credibility;
        this.c_money = c_money;
        this.isDone=isDone;
    }

    public String getCredibility() {
        return credibility;
    }

    public void setCredibility(String credibility) {
        this.credibility = credibility;
    }

    public String getC_money() {
        return c_money;
    }

    public void setC_money(String c_money) {
        this.c_money = c_money;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
