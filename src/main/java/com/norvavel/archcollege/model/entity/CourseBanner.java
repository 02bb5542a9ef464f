/*
 * Serializable course banner with an id, image address, type and price, all kept as Strings; price
 * is stored as text, so any arithmetic on it needs parsing by the caller.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 课程横幅 */
public class CourseBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String imgUrl;
    private String type;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
