/*
 * Serializable record of one browsing-history entry: each field is a String set independently
 * through its own setter, with no validation, so a partly filled record keeps null in every field
 * not yet set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 浏览记录 */
public class Browse implements Serializable {
    /**
     * Fixed serialization version; Java checks it when reading an instance back, so changing it
     * breaks deserializing instances written earlier.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String id;
    private String title;
    private String imgUrl;
    private String authorImgUrl;
    private String authorName;
    private String postType;
    private String travelSubtitle;
    private String createTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAuthorImgUrl(String authorImgUrl) {
        this.authorImgUrl = authorImgUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setTravelSubtitle(String travelSubtitle) {
        this.travelSubtitle = travelSubtitle;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
