/*
 * Holds one article: id, title, author, a source, an ishtml flag and a nested summary with image
 * paths and text for list rows. Only getters are exposed, so callers read these values but never
 * change them.
 */
package com.example.bookadmin.bean;

import java.util.List;

/**
 * 文章（home_articles / articlelists）。ishtml 为 "1" 时文章内容在 source 指向的网页里。
 */
public class ArticlesBean {
    private String id;
    private String title;
    private String authorname;
    private String source;
    /**
     * Kept as a string, so compare it with "1" using equals rather than ==.
     */
    private String ishtml;
    private HomeinfoBean homeinfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorname() {
        return authorname;
    }

    public String getSource() {
        return source;
    }

    public String getIshtml() {
        return ishtml;
    }

    public HomeinfoBean getHomeinfo() {
        return homeinfo;
    }

    /**
     * 列表里显示的摘要：图片路径和文字。
     */
    public static class HomeinfoBean {
        /**
         * Image paths for the summary; null when never set, so check before iterating.
         */
        private List<String> imgarrs;
        private String txt;

        public List<String> getImgarrs() {
            return imgarrs;
        }

        public String getTxt() {
            return txt;
        }
    }
}
