/*
 * A topic entry listed by id, title, date, cover image URL, phase and num, all held as strings and
 * set field by field through setters.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 专题 */
public class Subject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String date;
    private String imgUrl;
    /**
     * phase is a string, so any numeric comparison or sort on it needs parsing by the caller; with
     * text order, "10" sorts before "9".
     */
    private String phase;
    private String num;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
