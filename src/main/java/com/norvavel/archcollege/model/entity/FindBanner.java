/*
 * Serializable banner entry whose image address, type, target id, course type and price are all
 * Strings with no checks, so each may be null.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 发现页横幅 */
public class FindBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private String type;
    /**
     * Target id; which kind of record it refers to is not fixed by this class.
     */
    private String discoverId;
    private String courseType;
    /**
     * Price as text; nothing here parses it.
     */
    private String coursePrice;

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

    public String getDiscoverId() {
        return discoverId;
    }

    public void setDiscoverId(String discoverId) {
        this.discoverId = discoverId;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }
}
