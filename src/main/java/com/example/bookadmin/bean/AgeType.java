/*
 * Mutable holder for an int at_sn and a String at_type, set and read through unchecked accessors.
 */
package com.example.bookadmin.bean;

public class AgeType {
    /**
     * Starts at 0 until setAt_sn runs.
     */
    private int at_sn;
    private String at_type;

    public int getAt_sn() {
        return at_sn;
    }

    public void setAt_sn(int at_sn) {
        this.at_sn = at_sn;
    }

    public String getAt_type() {
        return at_type;
    }

    public void setAt_type(String at_type) {
        this.at_type = at_type;
    }
}
