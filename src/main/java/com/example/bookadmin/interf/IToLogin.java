/*
 * Two callbacks, one for a positive answer and one for a negative one.
 */
package com.example.bookadmin.interf;

public interface IToLogin {

    void onPositive();

    void onNegative();
}
