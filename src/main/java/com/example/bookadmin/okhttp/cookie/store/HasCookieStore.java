/*
 * Marks an object that exposes its CookieStore.
 */
package com.example.bookadmin.okhttp.cookie.store;

public interface HasCookieStore
{
    CookieStore getCookieStore();
}
