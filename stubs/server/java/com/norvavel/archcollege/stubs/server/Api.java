/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the data loaded
 * from data.json and one handler per (m, a), each computing its answer from that data and the
 * request.
 */
package com.norvavel.archcollege.stubs.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 接口表：每个 (m, a) 一个处理器，都在构造方法里登记。 */
public final class Api {

    /** One call: its params in, its answer out. */
    public interface Handler {
        Reply handle(Params p) throws Exception;
    }

    /** 列表每页条数。 */
    public static final int PAGE_SIZE = 10;
    /** Uploaded files are answered as "files/" + UPLOAD + name and kept in the upload folder. */
    static final String UPLOAD = "upload/";

    private final JSONObject data;
    final File uploadDir;
    private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
    private final MemberApi member;

    /** uploadDir keeps the uploaded files (avatars) for this run. */
    public Api(JSONObject data, File uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;

        // 首页
        on("banner", "getBanner", p -> Reply.ok(list("banners")));
        on("homepage", "gethome", p -> page(newestFirst(list("home")), p, Reply.NO_MORE));
        // 会员、收藏列表；文章、评论与消息
        member = new MemberApi(this);
        new ArticleApi(this);
        // 设置：版本、反馈、解绑设备、关于页面
        new SettingApi(this);
        // 档案库
        new DocApi(this);
        // 类目：专题、资讯、作品、资料、实习、旅行推广；文章搜索
        new CategoryApi(this);
        // 启动：开机图、发现页横幅
        StartApi.register(this);
        // 旅行：路线、评论、下单、游记、客服、旅行页面、浏览记录；我的订单（旅行、课程）
        new TravelApi(this);
        new SchoolHomeApi(this); // 学堂：课程首页、分类、名师、课程搜索
        new SchoolCourseApi(this); // 学堂：课程详情、评论、购买课程
    }

    /** 发给该手机号、尚未用掉的验证码；没有时为 null（测试读取）。 */
    public synchronized String issuedCode(String mobile) {
        return member.codes.get(mobile);
    }

    void on(String m, String a, Handler h) {
        handlers.put(m + "/" + a, h);
    }

    /** Answers one call; unknown (m, a) and handler failures become error envelopes. */
    public synchronized Reply call(String m, String a, Params p) {
        if (m == null || a == null) {
            return Reply.error(Reply.UNKNOWN, "缺少参数 m 或 a");
        }
        Handler h = handlers.get(m + "/" + a);
        if (h == null) {
            return Reply.error(Reply.UNKNOWN, "未知接口: m=" + m + "&a=" + a);
        }
        try {
            return h.handle(p);
        } catch (Exception e) {
            return Reply.error(Reply.SERVER_ERROR, "服务器错误: " + e);
        }
    }

    /** The loaded data, live (writes are kept here, in memory). */
    public JSONObject data() {
        return data;
    }

    // ---- shared helpers ----

    /** The array stored under key, or an empty one. */
    JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** Page {@code page} (1-based, PAGE_SIZE items) of items; endErrno once past the last item. */
    static Reply page(JSONArray items, Params p, String endErrno) {
        int page = Math.max(1, p.getInt("page", 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= items.length()) {
            return Reply.error(endErrno, "没有更多数据了");
        }
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, items.length()); i++) {
            out.put(items.opt(i));
        }
        return Reply.ok(out);
    }

    /** A copy of items sorted by their "date" (Unix seconds), newest first. */
    static JSONArray newestFirst(JSONArray items) {
        List<JSONObject> l = objects(items);
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(seconds(y), seconds(x));
            }
        });
        return new JSONArray(l);
    }

    private static long seconds(JSONObject o) {
        try {
            return Long.parseLong(o.optString("date", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The stored user with this uid, or null. */
    JSONObject user(String uid) {
        return find(list("users"), "uid", uid);
    }

    /** The article's list row with this id (a home item, or one of the other posts), or null. */
    JSONObject article(String id) {
        JSONObject a = find(list("home"), "id", id);
        return a != null ? a : find(list("posts"), "id", id);
    }

    /** The first object in items whose key equals value (compared as strings), or null. */
    static JSONObject find(JSONArray items, String key, String value) {
        for (JSONObject o : objects(items)) {
            if (value != null && value.equals(o.optString(key, null))) {
                return o;
            }
        }
        return null;
    }

    /** The objects of items, in order (non-objects skipped). */
    static List<JSONObject> objects(JSONArray items) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null) {
                l.add(o);
            }
        }
        return l;
    }
}
