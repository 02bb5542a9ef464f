/*
 * Serializable header for a library book list: a title, two picture addresses and the total book
 * count, all Strings passed straight through their accessors.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 数字图书馆书籍列表头部 */
public class DocTitle implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topTitle;
    private String picUrl;
    private String smallPicUrl;
    private String booksNum; // 书籍总数

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    /**
     * The count is text; parse it before numeric use, and expect null when it was never set.
     */
    public String getBooksNum() {
        return booksNum;
    }

    public void setBooksNum(String booksNum) {
        this.booksNum = booksNum;
    }
}
