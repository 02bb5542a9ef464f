/*
 * One day's stop on a travel route: an id, a name, the day number, a scenery name, an image URL
 * and an address, all held as strings.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 旅行路线行程 */
public class Section implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * The day number is a string, so sorting by it as text puts "10" before "2"; convert it to a
     * number first when order matters.
     */
    private String dayNum; // 第几天
    private String sceneryName;
    /**
     * imgUrl and address are returned exactly as stored, with no format check.
     */
    private String imgUrl;
    private String address;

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

    public String getDayNum() {
        return dayNum;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public String getSceneryName() {
        return sceneryName;
    }

    public void setSceneryName(String sceneryName) {
        this.sceneryName = sceneryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
