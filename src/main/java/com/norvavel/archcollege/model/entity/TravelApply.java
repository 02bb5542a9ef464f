/*
 * One person signing up for a travel route: user id, route id, name, sex, ID card number, passport
 * number, mobile and QQ number. All values are strings kept exactly as set, with no format checks
 * here. Any validation of the ID card, passport or mobile must happen outside this object.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 旅行报名人 */
public class TravelApply implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * uid and rid are separate keys; the person is tied to a route only once rid has been set.
     */
    private String uid;
    private String rid;
    private String name;
    private String sex;
    private String codeId; // 身份证号
    private String passportId; // 护照号
    private String mobile;
    private String qq;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
