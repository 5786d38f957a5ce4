/*
 * Thin wrapper holding one InBookBean, fixed at construction with no setter.
 */
package com.example.bookadmin.bean;

/**
 * 借书单页面上的一本在借图书
 */
public class ShopInBook {
    private InBookBean inBookBean;

    public ShopInBook(InBookBean inBookBean) {
        this.inBookBean = inBookBean;
    }

    public InBookBean getInBookBean() {
        return inBookBean;
    }
}
