/*
 * A comment on a travel route, holding an id, date, content, author id, name and avatar, and an
 * official reply text. Each field is null until its setter runs.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 旅行路线评论 */
public class TravelReply implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The date is a string, so ordering comments by it relies on its text format being sortable.
     */
    private String date;
    private String content;
    private String authorId;
    private String authorName;
    private String authorAvator;
    /**
     * This field is null until set, so display code should check it before showing a reply block.
     */
    private String officialReply; // 官方回复

    public void setId(String id) {
        this.id = id;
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

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvator() {
        return authorAvator;
    }

    public void setAuthorAvator(String authorAvator) {
        this.authorAvator = authorAvator;
    }

    public String getOfficialReply() {
        return officialReply;
    }

    public void setOfficialReply(String officialReply) {
        this.officialReply = officialReply;
    }
}
