/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the member calls
 * (login, verification code and registration, profile, profile edit with the avatar upload, the
 * list of collected articles), each answered from the users stored in the data.
 */
package com.norvavel.archcollege.stubs.server;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 会员接口：登录、验证码与注册、资料、修改资料（头像上传）、收藏列表。 */
final class MemberApi {
    /** MyCollectActivity 的 type 参数对应的分类名（"1" 全部）。 */
    private static final String[] TYPE_NAMES = {null, null, "作品", "经验", "资讯", "资料", "推广"};

    private final Api api;
    /** 已发出、尚未用掉的验证码：手机号 → 验证码。 */
    final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private int uploads;

    MemberApi(Api api) {
        this.api = api;
        api.on("member", "login", this::login);
        api.on("member", "getcode", this::getCode);
        api.on("member", "register", this::register);
        api.on("getmemberinfo", "memberinfo", this::memberInfo);
        api.on("memberUpdate", "setMemberInfo", this::update);
        api.on("memberlist", "getFavorList", this::favorList);
    }

    /** 手机号 mobile、密码 pwd；应答为用户对象。 */
    private Reply login(Params p) throws JSONException {
        if (!p.has("mobile") || !p.has("pwd")) {
            return Reply.error("004", "请输入手机号和密码");
        }
        JSONObject u = Api.find(api.list("users"), "mobile", p.get("mobile"));
        if (u == null || !p.get("pwd").equals(u.optString("password"))) {
            return Reply.error("005", "手机号或密码错误");
        }
        return Reply.ok(loginInfo(u), "登录成功");
    }

    /** 给未注册的手机号发 6 位验证码（记下，注册时核对）。 */
    private Reply getCode(Params p) {
        String mobile = p.get("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error("006", "请输入正确的手机号");
        }
        if (Api.find(api.list("users"), "mobile", mobile) != null) {
            return Reply.error("008", "该手机号已注册");
        }
        codes.put(mobile, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return Reply.ok("验证码已发送", "验证码已发送");
    }

    /** mobile、nickname、code、pwd；成功后存下新用户，应答同登录。 */
    private Reply register(Params p) throws JSONException {
        String mobile = p.get("mobile");
        if (mobile == null || !p.has("nickname") || !p.has("code") || !p.has("pwd")) {
            return Reply.error("004", "请填写完整的注册信息");
        }
        if (Api.find(api.list("users"), "mobile", mobile) != null) {
            return Reply.error("008", "该手机号已注册");
        }
        if (!p.get("code").equals(codes.get(mobile))) {
            return Reply.error("007", "验证码错误");
        }
        codes.remove(mobile);
        int uid = 0;
        for (JSONObject o : Api.objects(api.list("users"))) {
            uid = Math.max(uid, Integer.parseInt(o.optString("uid", "0")));
        }
        JSONObject u = new JSONObject().put("uid", String.valueOf(uid + 1)).put("mobile", mobile)
                .put("password", p.get("pwd")).put("name", p.get("nickname"))
                .put("favor", new JSONArray()).put("read_upto", "0");
        api.data().getJSONArray("users").put(u);
        return Reply.ok(loginInfo(u), "注册成功");
    }

    /** 某用户的资料，数组 [用户]。 */
    private Reply memberInfo(Params p) throws JSONException {
        JSONObject u = api.user(p.get("uid"));
        return u == null ? Reply.error("010", "用户不存在") : Reply.ok(new JSONArray().put(info(u)));
    }

    /** 修改资料：文字字段有值的才改；member_avatar 是上传的文件或已有头像的地址。 */
    private Reply update(Params p) throws Exception {
        JSONObject u = api.user(p.get("member_id"));
        if (u == null) {
            return Reply.error("010", "用户不存在");
        }
        String[][] fields = {{"nickname", "name"}, {"member_sex", "gender"}, {"member_province", "province"},
                {"member_city", "city"}, {"member_job", "occupation"}, {"member_desc", "signature"}};
        for (String[] f : fields) {
            if (p.has(f[0])) {
                u.put(f[1], p.get(f[0]));
            }
        }
        Params.Upload file = p.file("member_avatar");
        if (file != null) {
            String name = "u" + u.getString("uid") + "-" + (++uploads)
                    + file.filename.substring(Math.max(0, file.filename.lastIndexOf('.'))).toLowerCase(Locale.ROOT);
            Files.write(new File(api.uploadDir, name).toPath(), file.bytes);
            u.put("avatar", BackendServer.FILES_PREFIX + Api.UPLOAD + name);
        } else if (p.has("member_avatar")) {
            // 本服务的绝对地址存回相对形式
            u.put("avatar", p.get("member_avatar").replaceFirst("^https?://[^/]+/(files/)", "$1"));
        }
        JSONObject out = new JSONObject().put("member_avator", u.optString("avatar"))
                .put("nickname", u.optString("name")).put("gender", u.optString("gender"))
                .put("member_province", u.optString("province")).put("member_city", u.optString("city"))
                .put("member_job", u.optString("occupation")).put("member_desc", u.optString("signature"));
        return Reply.ok(new JSONArray().put(out), "保存成功");
    }

    /** 某用户收藏的文章（新收藏在前），可按 type 过滤，分页；过了最后一页为 "055"。 */
    private Reply favorList(Params p) {
        JSONObject u = api.user(p.get("uid"));
        if (u == null) {
            return Reply.error("010", "用户不存在");
        }
        int type = p.getInt("type", 1);
        String typeName = type > 1 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : null;
        JSONArray items = new JSONArray();
        JSONArray favor = u.optJSONArray("favor");
        for (int i = 0; favor != null && i < favor.length(); i++) {
            JSONObject a = api.article(favor.optString(i));
            if (a != null && (typeName == null || typeName.equals(typeName(a)))) {
                items.put(a);
            }
        }
        return Api.page(items, p, Reply.NO_MORE);
    }

    private static String typeName(JSONObject article) {
        JSONObject t = article.optJSONArray("type") == null ? null : article.optJSONArray("type").optJSONObject(0);
        return t == null ? "" : t.optString("type_name");
    }

    /** getmemberinfo 的用户字段（不含手机号与密码）。 */
    private static JSONObject info(JSONObject u) throws JSONException {
        String province = u.optString("province");
        String city = u.optString("city");
        JSONArray favor = u.optJSONArray("favor");
        return new JSONObject().put("uid", u.getString("uid")).put("name", u.optString("name"))
                .put("gender", u.optString("gender"))
                .put("city", province.isEmpty() || province.equals(city) ? city : (province + " " + city).trim())
                .put("signature", u.optString("signature")).put("occupation", u.optString("occupation"))
                .put("avatar", u.optString("avatar"))
                .put("post_favor_num", String.valueOf(favor == null ? 0 : favor.length()))
                .put("travel_order_num", u.optString("travel_order_num", "0"))
                .put("order_count", u.optString("order_count", "0"));
    }

    /** 登录应答：资料字段加上手机号、学校、邮箱、金币。 */
    private static JSONObject loginInfo(JSONObject u) throws JSONException {
        return info(u).put("mobile", u.getString("mobile")).put("college", u.optString("college"))
                .put("email", u.optString("email")).put("goldSum", u.optString("goldSum", "0"));
    }
}
