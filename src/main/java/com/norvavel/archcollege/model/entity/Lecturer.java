/*
 * Describes a lecturer by id, name, image URL, short description and a link to a fuller
 * introduction. It only stores each value and returns it unchanged.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 讲师 */
public class Lecturer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String imgUrl;
    /**
     * desc holds short display text, while introduceUrl points to the full introduction; both are
     * stored exactly as given.
     */
    private String desc;
    private String introduceUrl;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }
}
