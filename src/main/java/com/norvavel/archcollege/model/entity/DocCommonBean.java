/*
 * Serializable item reused for both categories and cities, so a holder cannot tell from this class
 * alone which one it has; every value is a String passed straight through.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 数字图书馆分类或城市 */
public class DocCommonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cId; // 分类或城市 id
    private String cName; // 分类或城市名称
    private String picUrl;
    private String smallPicUrl;

    /**
     * Names keep the lower-case c, as in getcId and setcId.
     */
    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }
}
