/*
 * Serializable bean for one material entry; every field is a String with a plain getter and setter
 * pair and no validation or defaults, so any field may be null, and date and phase are never
 * parsed here.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 资料 */
public class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String author;
    private String authorPic;
    private String phase;
    /**
     * Kept as text in whatever format it arrives; sorting these as Strings follows time order only
     * for fixed-width, year-first formats.
     */
    private String date;
    private String type;
    private String thumb;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
