/*
 * Full view of one topic: the summary fields of a topic entry plus a description, a share URL and
 * the list of articles it contains. The article list is kept by reference, so the getter returns
 * the same ArrayList that was passed to the setter. A change made through either one is seen by
 * the other.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 专题详情 */
public class SubjectDetails implements Serializable {
    /**
     * Fixed serial version; serializing this object also writes the article list, so Article must
     * be serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String date;
    private String img;
    private String phase;
    private String describe;
    private String num;
    private String shareUrl;
    /**
     * The list is null until set, so callers should check for null before looping over it.
     */
    private ArrayList<Article> arrArticle;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ArrayList<Article> getArrArticle() {
        return arrArticle;
    }

    public void setArrArticle(ArrayList<Article> arrArticle) {
        this.arrArticle = arrArticle;
    }
}
