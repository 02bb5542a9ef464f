/*
 * Full detail of one travel order: the route name and image, unit price, number of people, notes,
 * travel date, creation and payment times, total and status. It also holds two lists, one of
 * travellers and one of cost lines. The two nested classes are plain holders with public fields
 * that are written directly rather than through accessors. Both lists are kept by reference, so a
 * getter returns the same ArrayList that was passed to its setter.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 旅行订单详情 */
public class TravelOrdersDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String imgUrl;
    private String price;
    private String number;
    private String notes;
    private String date;
    private String createTime;
    private String prePayTime;
    private String allPayTime;
    /**
     * The total is stored as given and is not computed from price, number or the cost lines. If
     * the values disagree, this object keeps both without reconciling them.
     */
    private String total;
    /**
     * Status is a string here while TravelOrder holds it as an int, so comparing the two needs a
     * conversion.
     */
    private String status;
    /**
     * Both lists are null until set, so check them before iterating.
     */
    private ArrayList<Person> arrPerson;
    private ArrayList<Money> arrMoney;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPrePayTime() {
        return prePayTime;
    }

    public void setPrePayTime(String prePayTime) {
        this.prePayTime = prePayTime;
    }

    public String getAllPayTime() {
        return allPayTime;
    }

    public void setAllPayTime(String allPayTime) {
        this.allPayTime = allPayTime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Person> getArrPerson() {
        return arrPerson;
    }

    public void setArrPerson(ArrayList<Person> arrPerson) {
        this.arrPerson = arrPerson;
    }

    public ArrayList<Money> getArrMoney() {
        return arrMoney;
    }

    public void setArrMoney(ArrayList<Money> arrMoney) {
        this.arrMoney = arrMoney;
    }

    /** 出行人 */
    public static class Person implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Public fields that start as null and can be changed by any code holding the instance.
         */
        public String name;
        public String mobile;
        public String qq;
        public String codeId;
        public String passportId;
        public String sex;
    }

    /** 费用明细 */
    public static class Money implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * One cost line: a label and its price, both stored as text.
         */
        public String name;
        public String price;
    }
}
