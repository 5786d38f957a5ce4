/*
 * Declares a public no-argument pay method with an empty body.
 */
package com.example.bookadmin.pay;

public class PayInit {
    public void pay(){

    }
}
