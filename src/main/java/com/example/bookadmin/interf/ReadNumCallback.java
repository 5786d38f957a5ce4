/*
 * Hands back a single int through readNum.
 */
package com.example.bookadmin.interf;

public interface ReadNumCallback {
    void readNum(int num);
}
