/*
 * Mutable query holder for book browsing: each setter stores one filter, and string filters that
 * are never set stay null. Paging is just a field, so fetching the next page means calling
 * setPage(getPage() + 1) on the same object with the other filters unchanged. Starting page at 1
 * means a new object already points at the first page.
 */
package com.example.bookadmin.bean;

/**
 * 图书分类/搜索的查询条件（BookAttrBiz 原样发给服务器）。
 * booktype 年龄段，title 主题，code 库存（"0" 全部，"1" 有货），ordertype 排序，page 从 1 开始。
 */
public class FirstTypeParam {
    private String address;
    /**
     * Default 1, so a freshly built object requests the first page without any setPage call.
     */
    private int page = 1;
    private String booktype;
    private String ordertype;
    private String publish;
    private String author;
    private String title;
    /**
     * Held as a single string rather than a numeric range.
     */
    private String prices;
    /**
     * Stock filter as text, so compare it with "0" or "1" by equals.
     */
    private String code;
    private String language;
    private String masterid;
    private String awardId;
    /**
     * Free-text keyword, stored in the same object as the filters and sent with them.
     */
    private String search;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMasterid() {
        return masterid;
    }

    public void setMasterid(String masterid) {
        this.masterid = masterid;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
