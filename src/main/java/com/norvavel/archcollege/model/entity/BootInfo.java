/*
 * Serializable holder for a launch image entry; every field is a String left null until its setter
 * runs, and nothing here parses bootTime as a number or checks bootType, so callers must do both.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 开机图：图片地址、点击打开的文章 id 或链接、显示秒数、类型（"0" 为文章），以及下载后的本地路径 */
public class BootInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bootId;
    private String bootPic;
    private String bootUrl;
    /**
     * Seconds to show the image, kept as text; a caller converting it must handle null or
     * non-numeric values.
     */
    private String bootTime;
    private String bootType;
    private String localPath;

    public void setBootId(String bootId) {
        this.bootId = bootId;
    }

    public void setBootPic(String bootPic) {
        this.bootPic = bootPic;
    }

    public String getBootUrl() {
        return bootUrl;
    }

    public void setBootUrl(String bootUrl) {
        this.bootUrl = bootUrl;
    }

    public String getBootTime() {
        return bootTime;
    }

    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public String getBootType() {
        return bootType;
    }

    public void setBootType(String bootType) {
        this.bootType = bootType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
