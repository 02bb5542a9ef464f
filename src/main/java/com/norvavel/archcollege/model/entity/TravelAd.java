/*
 * A travel topic card holding an id, title, date, author with thumbnail, and an image path with
 * its width and height. Unlike the other image entities here, width and height are strings. Layout
 * code must parse them, and Integer.parseInt throws on an empty or non-numeric value.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 旅行专题 */
public class TravelAd implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String date;
    private String author;
    private String authorThumb;
    private String filePath;
    /**
     * A width such as "640" must be parsed before use; null reaches parseInt as a
     * NumberFormatException.
     */
    private String fileWidth;
    private String fileHeight;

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

    public void setAuthor(String author) {
        this.author = author;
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

    public void setFileWidth(String fileWidth) {
        this.fileWidth = fileWidth;
    }

    public void setFileHeight(String fileHeight) {
        this.fileHeight = fileHeight;
    }
}
