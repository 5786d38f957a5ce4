/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.example.bookadmin.bean;

public class OrderMoneyInfo {
}
