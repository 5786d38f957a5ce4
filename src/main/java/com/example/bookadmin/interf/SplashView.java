/*
 * Lets a splash screen ask whether a user is logged in, then move to home or to login.
 */
package com.example.bookadmin.interf;

public interface SplashView {

    boolean isUserLogin();

    void navToHome();

    void navToLogin();
}
