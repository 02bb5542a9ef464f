/*
 * Serializable summary of one course for lists; price and viewCount are Strings like the other
 * descriptive fields, so any numeric use means parsing them first, while isRecommend is the only
 * boolean and is false when never set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 课程信息 */
public class CourseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String price;
    /**
     * Held as text, so sorting by it as a String orders "100" before "99".
     */
    private String viewCount;
    private String type;
    private String imgUrl;
    private boolean isRecommend; // 是否首页推荐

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }
}
