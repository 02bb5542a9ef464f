/*
 * Serializable item with a title, date, author details and one file with its size; the Strings
 * default to null and the two int sizes to 0, so a size of 0 can mean unset.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 体验 */
public class Exper implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String date;
    /**
     * Lower-case id in the name, so its setter is setAuthorid, unlike the other author fields.
     */
    private String authorid;
    private String author;
    private String authorThumb;
    private String filePath;
    /**
     * Width and height have no unit or range check here; both are 0 until set, so an int ratio
     * divided by fileHeight would throw ArithmeticException.
     */
    private int fileWidth;
    private int fileHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorThumb() {
        return authorThumb;
    }

    public void setAuthorThumb(String authorThumb) {
        this.authorThumb = authorThumb;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileWidth(int fileWidth) {
        this.fileWidth = fileWidth;
    }

    public void setFileHeight(int fileHeight) {
        this.fileHeight = fileHeight;
    }
}
