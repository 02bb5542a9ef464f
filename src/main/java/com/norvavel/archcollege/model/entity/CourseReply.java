/*
 * Serializable record of one comment on a course, holding the course it belongs to, its author,
 * text, time, an optional reply-target name and a numeric score. Only scoreNum is an int,
 * defaulting to 0 when never set, so an unset score and a score of 0 look the same; all other
 * fields are Strings that stay null until set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 课程评论 */
public class CourseReply implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No equals or hashCode is defined, so two replies with the same id are distinct objects in
     * any list or set.
     */
    private String id;
    private String courseId;
    private String courseName;
    private String authorId;
    private String authorName;
    private String authorAvator;
    private String content;
    private String createTime;
    private String byReplyName; // 被回复人昵称
    private int scoreNum; // 评分

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAuthorId() {
        return authorId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getByReplyName() {
        return byReplyName;
    }

    public void setByReplyName(String byReplyName) {
        this.byReplyName = byReplyName;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(int scoreNum) {
        this.scoreNum = scoreNum;
    }
}
