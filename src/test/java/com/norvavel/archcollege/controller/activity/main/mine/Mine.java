package com.norvavel.archcollege.controller.activity.main.mine;

import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.c;
import com.norvavel.archcollege.model.utils.SpCache;

import org.robolectric.RuntimeEnvironment;

/** 个人中心测试共用：登录替身里的用户，直接问替身 */
final class Mine {

    private Mine() {
    }

    /** 替身里的用户 1（林一舟）与用户 2（苏晴），资料同 data.json */
    static User user(String uid) {
        User user = new User();
        user.setUid(uid);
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

    /** 请求替身并等应答；params 为 键, 值, 键, 值 …（post 时放在请求体） */
    static HttpResult call(boolean post, String m, String a, String... params) throws Exception {
        HttpRequest request = new HttpRequest(RuntimeEnvironment.getApplication()).setM(m).setA(a)
                .setOpenDialog(false);
        for (int i = 0; i < params.length; i += 2) {
            if (post) {
                request.addPostParams(params[i], params[i + 1]);
            } else {
                request.addGetParams(params[i], params[i + 1]);
            }
        }
        final HttpResult[] out = new HttpResult[1];
        c callback = new c() {
            @Override
            public void onNormal(HttpResult result) {
                out[0] = result;
            }

            @Override
            public void onWrong(HttpResult result) {
                out[0] = result;
            }
        };
        if (post) {
            ServerApi.post(request, callback);
        } else {
            ServerApi.get(request, callback);
        }
        TestServer.await(() -> out[0] != null);
        return out[0];
    }
}
