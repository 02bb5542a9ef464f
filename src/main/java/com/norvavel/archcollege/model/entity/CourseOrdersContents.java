/*
 * Serializable detail of one course order: the course and optional chapter bought, the teacher,
 * prices, timestamps, contact fields and a list of charge lines. Prices come in three forms,
 * price, chapterPrice and payPrice, all Strings, and nothing here checks that payPrice matches
 * price or the sum of the arrMoney lines; callers comparing or summing them must parse each.
 * getArrMoney returns the stored list itself, so edits through it change this object.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 课程订单详情 */
public class CourseOrdersContents implements Serializable {
    private static final long serialVersionUID = 1L;

    private String courseId;
    private String courseName;
    private String courseType;
    private String chapterNum; // 课时数
    private String chapterId;
    private String chapterName;
    /**
     * Price of the single chapter when one is set, separate from the course-level price field.
     */
    private String chapterPrice;
    private String price;
    private String imgUrl;
    private String teacherId;
    private String teacherName;
    private String payPrice; // 实付金额
    /**
     * Status as text with no fixed set of values defined here; compare it with String.equals, not
     * ==.
     */
    private String status;
    /**
     * createTime and payTime are text in whatever form the source gave; payTime stays null when no
     * payment time was set.
     */
    private String createTime;
    private String payTime;
    /**
     * Contact values kept as plain text with no format check here.
     */
    private String qq;
    private String mobile;
    private ArrayList<Money> arrMoney; // 费用明细

    public String getCourseId() {
        return courseId;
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

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterId() {
        return chapterId;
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

    public String getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ArrayList<Money> getArrMoney() {
        return arrMoney;
    }

    public void setArrMoney(ArrayList<Money> arrMoney) {
        this.arrMoney = arrMoney;
    }

    /** 费用明细 */
    public static class Money implements Serializable {
        /**
         * Static nested class with public fields set directly, so a charge line can be created and
         * serialized without any CourseOrdersContents; price is text and is stored exactly as
         * given.
         */
        private static final long serialVersionUID = 1L;

        public String name;
        public String price;
    }
}
