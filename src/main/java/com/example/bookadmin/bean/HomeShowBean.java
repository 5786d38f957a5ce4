/*
 * Holds eight independent text flags, one for each home-page section, each with a plain getter and
 * setter. No method reads more than one flag, and none of the flags is checked or defaulted, so an
 * unset flag stays null.
 */
package com.example.bookadmin.bean;

// 首页显示哪些板块字段，1后台显示，0不显示
public class HomeShowBean {
    /**
     * These flags are Strings, so "1", " 1" and null are all different values. Under the test
     * "1".equals(flag), a null or padded flag counts as not shown.
     */
    private String b_new;//最新
    private String b_recommd;//推荐
    private String b_popularity;//畅销
    /**
     * The free and discount flags are stored separately, and nothing here stops both from being
     * "1" at the same time.
     */
    private String b_discount_free;//免费
    private String b_discount;// 折扣
    private String series_recommd;//系列
    private String booklist_recommd;//精选
    private String article_home;//文章

    public String getB_new() {
        return b_new;
    }

    public void setB_new(String b_new) {
        this.b_new = b_new;
    }

    public String getB_recommd() {
        return b_recommd;
    }

    public void setB_recommd(String b_recommd) {
        this.b_recommd = b_recommd;
    }

    public String getB_popularity() {
        return b_popularity;
    }

    public void setB_popularity(String b_popularity) {
        this.b_popularity = b_popularity;
    }

    public String getB_discount_free() {
        return b_discount_free;
    }

    public void setB_discount_free(String b_discount_free) {
        this.b_discount_free = b_discount_free;
    }

    public String getB_discount() {
        return b_discount;
    }

    public void setB_discount(String b_discount) {
        this.b_discount = b_discount;
    }

    public String getSeries_recommd() {
        return series_recommd;
    }

    public void setSeries_recommd(String series_recommd) {
        this.series_recommd = series_recommd;
    }

    public String getBooklist_recommd() {
        return booklist_recommd;
    }

    public void setBooklist_recommd(String booklist_recommd) {
        this.booklist_recommd = booklist_recommd;
    }

    public String getArticle_home() {
        return article_home;
    }

    public void setArticle_home(String article_home) {
        this.article_home = article_home;
    }
}
