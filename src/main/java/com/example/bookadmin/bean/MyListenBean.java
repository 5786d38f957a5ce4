/*
 * Declares an empty class with no fields or methods beyond the implicit constructor.
 */
package com.example.bookadmin.bean;

public class MyListenBean {
}
