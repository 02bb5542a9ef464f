/*
 * Serializable description of one book, linked to its category through pId and to a post through
 * postId; every value is a String passed straight through its getter and setter, with no checks.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 数字图书馆书籍 */
public class DocBook implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pId; // 所属分类 id
    private String bookTitle;
    private String bookNum;
    /**
     * Size kept as text with no unit fixed here.
     */
    private String bookSize;
    private String bookType;
    private String bookUrl;
    private String postId;

    /**
     * Accessor names keep the field's lower-case p, so callers must use getpId and setpId exactly.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookNum() {
        return bookNum;
    }

    public void setBookNum(String bookNum) {
        this.bookNum = bookNum;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
