/*
 * Shared login helpers for the mine tests: user builds a User that matches the server's data for
 * uid 1 or 2, and login saves it to SpCache together with the is_logined flag.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;

/** 个人中心测试共用：登录替身里的用户 */
final class Mine {

    private Mine() {
    }

    /** 替身里的用户 1（林一舟）与用户 2（苏晴），资料同 data.json */
    static User user(String uid) {
        User user = new User();
        user.setUid(uid);
        // Any uid other than "1" gets user 2's fields, while setUid keeps the uid exactly as
        // passed.
        if ("1".equals(uid)) {
            user.setMobile("13800000000");
            user.setName("林一舟");
            user.setGender("2");
            user.setCity("浙江 杭州");
            user.setOccupation("建筑师");
            user.setSignature("在山地与村落之间做建筑");
        } else {
            user.setMobile("13900000002");
            user.setName("苏晴");
            user.setGender("1");
            user.setCity("广东 深圳");
            user.setOccupation("室内设计师");
            user.setSignature("喜欢老房子，也喜欢新材料");
        }
        user.setAvatar("files/img/avatar.png");
        return user;
    }

    /** 以 uid 登录 */
    static User login(String uid) {
        User user = user(uid);
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
        return user;
    }
}
