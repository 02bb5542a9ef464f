/*
 * A travel route in a list: id, name, cover image, type, status, a route text and up to three
 * departure dates held in separate fields. Per the field comments, type and status carry marker
 * values. Test them with "outside".equals(type) and "1".equals(status), which return false instead
 * of throwing when the field is null.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 旅行路线 */
public class TravelRoute implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rid;
    private String name;
    private String imgUrl;
    private String type; // "outside" 为出境线路
    private String status; // "1" 时显示标签
    /**
     * The route text is stored as given and is not split or parsed here.
     */
    private String route;
    /**
     * The dates are three fixed fields rather than a list, so any date that is never set stays
     * null and code that lists them must skip nulls.
     */
    private String date1; // 三个出发日期
    private String date2;
    private String date3;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDate3() {
        return date3;
    }

    public void setDate3(String date3) {
        this.date3 = date3;
    }
}
