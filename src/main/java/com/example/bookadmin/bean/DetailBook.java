/*
 * Full detail of one book, readable only through getters. It is Serializable, so it can be put
 * into an Intent or Bundle as a Serializable extra. ShoppingCart extends it, so a cart entry
 * carries the same fields.
 */
package com.example.bookadmin.bean;

import java.io.Serializable;

/**
 * 图书详情（books 接口的 data，也用于同名书列表）
 */
public class DetailBook implements Serializable {
    private String bs_id;
    private String bs_name;
    private String ah_name;         //作者
    private String pl_name;         //出版社
    /**
     * CartFragment.rent sums these with Float.parseFloat and logs and skips any value that does
     * not parse.
     */
    private String bs_price;        //每天的价格
    private String bs_typeid;       //类型名称
    private String bs_title;        //主题名称
    private String bs_photo;
    /**
     * When never set this int reads 0, which matches none of the listed codes.
     */
    private int bs_code;            //1 可借 2 已借光 3 无库存
    private String bs_evaluate;     //评分 0-5
    /**
     * Also an int, so an unset value reads 0, which the existing comment treats as not borrowing.
     */
    private int dispatching;        //不为0表示用户正在借阅
    private int number;             //库存
    private int iscollect;          //1 已收藏

    public String getBs_id() {
        return bs_id;
    }

    public String getBs_name() {
        return bs_name;
    }

    public String getAh_name() {
        return ah_name;
    }

    public String getPl_name() {
        return pl_name;
    }

    public String getBs_price() {
        return bs_price;
    }

    public String getBs_typeid() {
        return bs_typeid;
    }

    public String getBs_title() {
        return bs_title;
    }

    public String getBs_photo() {
        return bs_photo;
    }

    public int getBs_code() {
        return bs_code;
    }

    public String getBs_evaluate() {
        return bs_evaluate;
    }

    public int getDispatching() {
        return dispatching;
    }

    public int getNumber() {
        return number;
    }

    public int getIscollect() {
        return iscollect;
    }
}
