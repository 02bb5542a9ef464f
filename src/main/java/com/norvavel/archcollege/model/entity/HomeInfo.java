/*
 * Holds one home-page feed item as plain mutable state: a title, a work type, an author with
 * avatar, a date, type and classify ids with their display names, an image file path with its
 * pixel size, and phase and num values. Every field starts as null or 0 and is filled through its
 * setter. The getters return the stored value as is, with no copying or checks.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 首页资讯 */
public class HomeInfo implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable after fields are added; an added
     * field comes back as null or 0.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String workType;
    private String author;
    private String authorPic;
    private String date;
    /**
     * Each id field sits beside a matching name field, and nothing links them, so setting an id
     * does not change its name and the two must be set from the same source.
     */
    private String typeId;
    private String typeName;
    private String classifyId;
    private String classifyName;
    private String filePath;
    /**
     * Width and height are ints, so a missing size reads as 0 rather than null; an aspect ratio
     * computed from them, such as 800 / 0, needs a guard for a zero height.
     */
    private int fileWidth;
    private int fileHeight;
    private String phase;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileWidth() {
        return fileWidth;
    }

    public void setFileWidth(int fileWidth) {
        this.fileWidth = fileWidth;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(int fileHeight) {
        this.fileHeight = fileHeight;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
