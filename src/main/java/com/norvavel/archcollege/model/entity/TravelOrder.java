/*
 * One row in a travel order list: order id, route id and name, image URL, travel date, number,
 * status, price, expiry date and refund. Status is an int while every other value is a string.
 * Status can be switched on directly, but price and number must be parsed before any arithmetic.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 旅行订单 */
public class TravelOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String routeId;
    private String routeName;
    private String imgUrl;
    private String date;
    private String number;
    /**
     * Status reads 0 when its setter is never called, so a real status of 0 cannot be told apart
     * from an unset one.
     */
    private int status; // 订单状态
    /**
     * Price is text, so parse it as a decimal before adding prices; adding strings joins them, and
     * "100" + "50" gives "10050".
     */
    private String price;
    private String expDate;
    private String refund;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }
}
