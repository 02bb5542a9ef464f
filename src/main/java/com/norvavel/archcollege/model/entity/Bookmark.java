/*
 * Bookmark record whose identity is the book id plus the position in the reading page, not the
 * chapter id or url. Both equals and hashCode read only postId and page, so list lookups such as
 * contains or indexOf match a freshly built bookmark against stored ones.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 书签 */
public class Bookmark implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id; // 章节 id
    private String name; // 章节名称
    private String parentId;
    private String url;
    private String postId; // 书籍 id
    private int page; // 章节在阅读页中的位置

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** 阅读页每次新建书签再到列表里查找；下载后章节地址会变，所以同 DocCacheDAO 删除时一样按书籍 id 和位置比较 */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bookmark)) {
            return false;
        }
        Bookmark other = (Bookmark) o;
        return page == other.page && same(postId, other.postId);
    }

    /**
     * Built from the same two fields that equals compares, so equal bookmarks hash alike; e.g.
     * page 3 with a null postId gives 31*3+0 = 93.
     */
    @Override
    public int hashCode() {
        return 31 * page + hash(postId);
    }

    /**
     * Null-tolerant equality: two nulls count as equal, and a null against a non-null never does.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
