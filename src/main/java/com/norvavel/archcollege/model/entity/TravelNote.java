/*
 * A travel note entry: id, a post id, a name, a cover image URL, an author with avatar, a num
 * value and a page address. The fields are independent strings and the class holds no logic.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 游记 */
public class TravelNote implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * id and postId are distinct fields, so code that looks up a note should be clear about which
     * of the two it matches on.
     */
    private String postId;
    private String name;
    private String imgUrl;
    private String author;
    private String authorPic;
    private String num;
    /**
     * The page address is returned exactly as stored; nothing here checks that it forms a usable
     * address.
     */
    private String pageAddr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPageAddr() {
        return pageAddr;
    }

    public void setPageAddr(String pageAddr) {
        this.pageAddr = pageAddr;
    }
}
