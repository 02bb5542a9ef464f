/*
 * Serializable data holder for one topic article: its id, title, author and author picture, date,
 * file path with width and height, and type id and name. It has plain setters with no checks.
 * Strings stay null and the two sizes stay 0 until they are set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 专题文章 */
public class Article implements Serializable {
    /**
     * A fixed version id lets serialized copies be read back after compatible field changes.
     * Changing it makes copies written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String author;
    private String authorPic;
    private String date;
    private String filePath;
    /**
     * Width and height in the same unit as whatever supplies them. They default to 0 until set.
     */
    private int fileWidth;
    private int fileHeight;
    private String typeId;
    private String typeName;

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileWidth(int fileWidth) {
        this.fileWidth = fileWidth;
    }

    public void setFileHeight(int fileHeight) {
        this.fileHeight = fileHeight;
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
}
