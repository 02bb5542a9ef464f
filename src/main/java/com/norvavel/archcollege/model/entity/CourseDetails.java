/*
 * Full description of one course as a serializable bean, holding scalar details and the lists that
 * make up its contents. Lessons sit in one of two places: inside CourseChapter entries, each with
 * its own Chapter list, or directly in arrChapter, while arrCourseCollection lists member courses.
 * The class picks none of them itself; callers read hasBigCourse and type and then the matching
 * list, and any list may be null when never set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 课程详情 */
public class CourseDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String author;
    private String polyvVid; // 直播频道号
    private String price;
    private String imgUrl;
    private String type;
    /**
     * startTime and endTime are text in whatever form the source gave; nothing here parses or
     * orders them.
     */
    private String startTime;
    private String endTime;
    private String nextUpdateTime;
    private String detailUrl;
    private boolean isPayed; // 整门课程是否已购买
    private int score;
    private String shareUrl;
    private boolean hasBigCourse; // 是否为分章的大课程
    private ArrayList<CourseChapter> arrCourseChapter; // 大课程的章
    private ArrayList<Chapter> arrChapter; // 普通课程的小节
    private ArrayList<CourseInfo> arrCourseCollection; // 课程合集（type 为 "3"）里的课程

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPolyvVid() {
        return polyvVid;
    }

    public void setPolyvVid(String polyvVid) {
        this.polyvVid = polyvVid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNextUpdateTime() {
        return nextUpdateTime;
    }

    public void setNextUpdateTime(String nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Whole-course purchase flag; the isPayed field of each Chapter is a separate value and is not
     * derived from this one here.
     */
    public boolean isPayed() {
        return isPayed;
    }

    public void setIsPayed(boolean isPayed) {
        this.isPayed = isPayed;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isHasBigCourse() {
        return hasBigCourse;
    }

    public void setHasBigCourse(boolean hasBigCourse) {
        this.hasBigCourse = hasBigCourse;
    }

    public ArrayList<CourseChapter> getArrCourseChapter() {
        return arrCourseChapter;
    }

    public void setArrCourseChapter(ArrayList<CourseChapter> arrCourseChapter) {
        this.arrCourseChapter = arrCourseChapter;
    }

    public ArrayList<Chapter> getArrChapter() {
        return arrChapter;
    }

    public void setArrChapter(ArrayList<Chapter> arrChapter) {
        this.arrChapter = arrChapter;
    }

    public ArrayList<CourseInfo> getArrCourseCollection() {
        return arrCourseCollection;
    }

    public void setArrCourseCollection(ArrayList<CourseInfo> arrCourseCollection) {
        this.arrCourseCollection = arrCourseCollection;
    }

    /** 大课程的章 */
    public class CourseChapter implements Serializable {
        /**
         * Declared as a non-static inner class, so each instance is tied to an enclosing
         * CourseDetails and can only be built through one, and Java serialization of it also
         * writes that enclosing object.
         */
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String parentId;
        public String createTime;
        public String updateTime;
        /**
         * Kept as text; ordering by it as a String would put "10" before "9", so parse it before
         * comparing numerically.
         */
        public String orderBy;
        public String type;
        public ArrayList<Chapter> arrChapter;
    }

    /** 课程小节 */
    public static class Chapter implements Serializable {
        /**
         * Static nested class, so a lesson can be created and serialized without any
         * CourseDetails; the same type appears both in arrChapter and in CourseChapter.arrChapter.
         */
        private static final long serialVersionUID = 1L;

        public String parentId;
        public String author;
        public String id;
        public String name;
        public String duration;
        public String price;
        public String polyvVid;
        /** "0" 需付费，"1" 免费，"2" 可试看 */
        public String isFree;
        /** 试看时长（秒） */
        public int freeDuration;
        /**
         * Per-lesson purchase state, independent of the course-level isPayed field of the outer
         * class.
         */
        public boolean isPayed;
    }
}
