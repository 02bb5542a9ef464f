/*
 * One comment, holding who wrote it (name, id, avatar), when, its text, and the post it belongs to
 * by id and title. When the comment answers another user, it also holds that user's id and
 * nickname. All values are strings that are null until set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 评论 */
public class Reply implements Serializable {
    /**
     * Fixed serial version, so serialized comments stay compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String author;
    private String authorId;
    private String authorPic;
    private String date;
    private String content;
    /**
     * postId and postTitle are separate fields that nothing keeps in step, so both should be set
     * from the same post.
     */
    private String postId;
    private String postTitle;
    private String byReplyId; // 被回复人 id
    /**
     * This field is null unless a setter fills it, so code that shows a reply-to label should
     * check for null first.
     */
    private String byReplyName; // 被回复人昵称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setByReplyId(String byReplyId) {
        this.byReplyId = byReplyId;
    }

    public String getByReplyName() {
        return byReplyName;
    }

    public void setByReplyName(String byReplyName) {
        this.byReplyName = byReplyName;
    }
}
