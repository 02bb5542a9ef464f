/*
 * Holds a user's profile: uid, mobile, name, gender, city with province and city codes, signature,
 * occupation, college, email and avatar. It also holds counts of gold, collections, travels and
 * orders, plus the login password. All fields are strings, including the counts, and nothing is
 * checked or derived. Because the class is Serializable, the password is written out along with
 * the other fields whenever the object is serialized.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 用户 */
public class User implements Serializable {
    /**
     * Fixed serial version, so saved users still load after fields are added; a new field reads as
     * null.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String mobile;
    private String name;
    /**
     * Compare with "1".equals(gender) so that a null gender counts as not "1" instead of throwing.
     */
    private String gender; // "1" 女
    /**
     * The city display name is kept apart from provinceCode and cityCode; setting one does not
     * update the others.
     */
    private String city;
    private String provinceCode;
    private String cityCode;
    private String signature;
    private String occupation;
    private String college;
    private String email;
    private String avatar;
    /**
     * Counts such as goldSum and collectNum are strings, so parse them before adding; adding
     * strings joins them, and "3" + "1" gives "31".
     */
    private String goldSum;
    private String collectNum;
    private String travelNum;
    private String ordersNum;
    private String password; // 登录密码，自动登录时使用

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGoldSum(String goldSum) {
        this.goldSum = goldSum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public void setTravelNum(String travelNum) {
        this.travelNum = travelNum;
    }

    public void setOrdersNum(String ordersNum) {
        this.ordersNum = ordersNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
