/*
 * Full detail of a travel route: name, route text, price, image, type, introduction, share text,
 * status, and up to three departure dates. Each date is paired with its own id. It also holds map
 * waypoints and a day-by-day itinerary. The id for a chosen date is found by position: the first
 * id goes with the first date, and so on. Both lists are held by reference and are null until set.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 旅行路线详情 */
public class TravelRouteDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String route;
    private String name;
    /**
     * Price is a string, so parse it to a number before multiplying it by a traveller count.
     */
    private String price;
    private String imgUrl;
    private String type; // "outside" 为出境线路
    /**
     * Set each id together with its date; nothing here pairs them, so updating only one leaves an
     * id that belongs to an older date.
     */
    private String firstTimeId;
    private String firstTime;
    private String secondTimeId;
    private String secondTime;
    private String thirdTimeId;
    private String thirdTime;
    private String introduce;
    private String share;
    private String status;
    /**
     * An unfilled LatLong reads as 0,0, so such a point would plot at that coordinate rather than
     * be skipped.
     */
    private ArrayList<LatLong> arrLatLongs; // 地图上的途经点
    /**
     * The list keeps insertion order; it is not sorted by each section's dayNum.
     */
    private ArrayList<Section> arrSections; // 每日行程

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFirstTimeId() {
        return firstTimeId;
    }

    public void setFirstTimeId(String firstTimeId) {
        this.firstTimeId = firstTimeId;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getSecondTimeId() {
        return secondTimeId;
    }

    public void setSecondTimeId(String secondTimeId) {
        this.secondTimeId = secondTimeId;
    }

    public String getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(String secondTime) {
        this.secondTime = secondTime;
    }

    public String getThirdTimeId() {
        return thirdTimeId;
    }

    public void setThirdTimeId(String thirdTimeId) {
        this.thirdTimeId = thirdTimeId;
    }

    public String getThirdTime() {
        return thirdTime;
    }

    public void setThirdTime(String thirdTime) {
        this.thirdTime = thirdTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<LatLong> getArrLatLongs() {
        return arrLatLongs;
    }

    public void setArrLatLongs(ArrayList<LatLong> arrLatLongs) {
        this.arrLatLongs = arrLatLongs;
    }

    public ArrayList<Section> getArrSections() {
        return arrSections;
    }

    public void setArrSections(ArrayList<Section> arrSections) {
        this.arrSections = arrSections;
    }
}
