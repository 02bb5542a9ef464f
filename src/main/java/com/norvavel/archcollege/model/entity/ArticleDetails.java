/*
 * Serializable holder for an article's detail: page address, whether the current user has
 * collected it, the reply, share and collect counts, and the share title, description, link and
 * image. Getters and setters only, with no checks. The counts start at 0 and collected at false
 * until set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 文章详情 */
public class ArticleDetails implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes. Changing
     * it breaks copies written earlier.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String url; // 文章页地址
    /**
     * Changed only through setCollected. collectNum is a separate field and is not adjusted with
     * it.
     */
    private boolean collected; // 当前用户是否已收藏
    private int replyNum;
    private int shareNum;
    /**
     * A plain int with no checks. Nothing keeps it from going negative or out of step with
     * collected.
     */
    private int collectNum;
    private String shareUrl;
    /**
     * shareUrl, shareTitle, shareDesc and imageUrl line up with the url, title, desc and imgUrl
     * keys that BaseShareActivity reads from initShareInfo's map.
     */
    private String shareTitle;
    private String shareDesc;
    private String newUrl; // App 内打开的文章页地址
    private String imageUrl; // 文章的图片（分享时带上）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
