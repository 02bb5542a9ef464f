/*
 * Serializable chapter entry of a library book; every field is a String passed straight through
 * its getter and setter, and parentId is the only link from a chapter back to the record that owns
 * it.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 数字图书馆书籍章节 */
public class DocChapter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String id;
    private String name;
    private String parentId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
