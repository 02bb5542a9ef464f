/*
 * Serializable summary of one course order, tying an order id to a course, its teacher and
 * optionally a single chapter. Every field is a String that stays null until its setter runs,
 * price, duration and status included, so any numeric comparison or status check is left to
 * callers and must handle null.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 课程订单 */
public class CourseOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No equals or hashCode is defined, so two instances with the same orderId are still different
     * entries in a list.
     */
    private String orderId;
    private String courseId;
    private String courseName;
    private String courseType;
    private String imgUrl;
    private String status;
    private String teacherId;
    private String teacherName;
    /**
     * Text with no unit fixed here.
     */
    private String duration;
    /**
     * Price kept as text; nothing here parses or formats it, so callers decide how "9.9" versus
     * "9.90" is shown.
     */
    private String price;
    private String noPayDesc;
    /**
     * chapterId and chapterName are separate from the course fields and nothing here requires
     * them, so either may be null.
     */
    private String chapterId;
    private String chapterName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNoPayDesc() {
        return noPayDesc;
    }

    public void setNoPayDesc(String noPayDesc) {
        this.noPayDesc = noPayDesc;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
