/*
 * Plain serializable holder for one banner entry: callers fill it through setters and read fields
 * back through getters, with no logic of its own and no checks on any value, so every field may
 * stay null until set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 首页横幅 */
public class Banner implements Serializable {
    /**
     * Fixed stream version for Java serialization; Java checks it when reading an instance back,
     * so changing it makes instances written before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String postId;
    private String pic;
    private String title;
    private String type;
    private String avatorName;
    private String avatorPic;
    private String postType; // "post" 文章，"topic" 专题

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAvatorName(String avatorName) {
        this.avatorName = avatorName;
    }

    public void setAvatorPic(String avatorPic) {
        this.avatorPic = avatorPic;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }
}
