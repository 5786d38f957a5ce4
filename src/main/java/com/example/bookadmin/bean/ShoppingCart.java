package com.example.bookadmin.bean;

/**
 * 借书单中的一本书，保存加入时的图书信息
 */
public class ShoppingCart extends DetailBook {
}
