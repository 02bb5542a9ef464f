/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the school's course
 * details, comments and course orders (course details with chapters and the member's pay state,
 * comments and replies, the order preview of a whole course or one chapter, and the five calls that
 * create a course order and start its payment), answered from the school_courses,
 * school_course_details, school_course_comments and course_orders data; comments and orders are
 * stored. Orders stay unpaid: nothing here takes a payment. Also the live status of a course's
 * channel (in place of the live video service: its stream, and whether that stream is live), from
 * the details' polyv_channel_id, live_stream and live_status.
 */
package com.norvavel.archcollege.stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 学堂接口：课程详情、课程评论、购买预览、下单并发起支付。 */
final class SchoolCourseApi {
    private final Api api;

    SchoolCourseApi(Api api) {
        this.api = api;
        api.on("course", "courseDetail", this::detail);
        api.on("course", "allCourseComments", this::comments);
        api.on("course", "allLiveCourseCommentsNew", this::comments);
        api.on("course", "courseCommentNowNew", p -> comment(p, p.get("course_id")));
        api.on("course", "liveCourseCommentNowNew", p -> comment(p, p.get("live_course_id")));
        api.on("course", "submitOrderDetails", p -> preview(p, course(p.get("course_id")), null));
        api.on("course", "subSubmitOrderDetails", this::chapterPreview);
        api.on("course", "courseConfirm", p -> confirm(p, false));
        api.on("course", "confirm", p -> confirm(p, false));
        api.on("course", "coursePackageConfirm", p -> confirm(p, false));
        api.on("course", "subCourseConfirm", p -> confirm(p, true));
        api.on("course", "subLiveCourseConfirm", p -> confirm(p, true));
        // 直播状态：BackendServer 把 v1/channels/<channel> 与 live_status/query?stream= 交到这里
        api.on("live", "channel", this::liveChannel);
        api.on("live", "status", this::liveStatus);
    }

    /** 频道的推流（channel = 课程详情的 polyv_channel_id）：{"stream": ...}。 */
    private Reply liveChannel(Params p) throws JSONException {
        JSONObject d = Api.find(api.list("school_course_details"), "polyv_channel_id", p.get("channel"));
        return d == null ? Reply.error("041", "频道不存在") : Reply.ok(new JSONObject().put("stream", d.optString("live_stream")));
    }

    /** 推流是否在直播：该推流所属课程的 live_status 为 live 时答 live，否则 end。 */
    private Reply liveStatus(Params p) {
        JSONObject d = Api.find(api.list("school_course_details"), "live_stream", p.get("stream"));
        return Reply.ok(d != null && "live".equals(d.optString("live_status")) ? "live" : "end");
    }

    /**
     * 课程详情（course_id, member_id 可空）：课程行与详情合并；pay_status 与章节的 member_status
     * 取自该会员已支付的课程订单，score 为该会员给过的评分（0 = 未评）。
     */
    private Reply detail(Params p) throws JSONException {
        JSONObject c = course(p.get("course_id"));
        if (c == null) {
            return Reply.error("041", "课程不存在");
        }
        String member = p.get("member_id", "");
        JSONObject out = new JSONObject().put("ID", c.getString("id")).put("name", c.optString("name"))
                .put("price", c.optString("price")).put("type", c.optString("type"))
                .put("image_path", c.optString("image_path")).put("author", teacherName(c))
                .put("pay_status", paid(member, c.getString("id"), "") ? "1" : "0")
                .put("score", String.valueOf(score(member, c.getString("id"))));
        JSONObject d = Api.find(api.list("school_course_details"), "ID", c.getString("id"));
        if (d != null) {
            JSONObject detail = new JSONObject(d.toString());
            for (String k : new String[]{"author", "polyv_channel_id", "course_detail", "share_url", "start_time",
                    "end_time", "next_update_time"}) {
                if (detail.has(k)) {
                    out.put(k, detail.getString(k));
                }
            }
            if (detail.has("chapter")) {
                out.put("chapter", withMemberStatus(detail.getJSONArray("chapter"), member));
            }
            if (detail.has("course_chapter")) {
                JSONArray groups = detail.getJSONArray("course_chapter");
                for (JSONObject g : Api.objects(groups)) {
                    g.put("chapter", withMemberStatus(g.getJSONArray("chapter"), member));
                }
                out.put("course_chapter", groups);
            }
            if (detail.has("course_show")) {
                JSONArray shows = new JSONArray();
                JSONArray ids = detail.getJSONArray("course_show");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject s = course(ids.getString(i));
                    if (s != null) {
                        shows.put(new JSONObject().put("ID", s.getString("id")).put("name", s.optString("name"))
                                .put("image_path", s.optString("image_path")).put("type", s.optString("type"))
                                .put("price", s.optString("price")));
                    }
                }
                out.put("course_show", shows);
            }
        }
        return Reply.ok(out);
    }

    /** 章节加上 member_status（该会员已单独购买的章节为 "1"）。 */
    private JSONArray withMemberStatus(JSONArray chapters, String member) throws JSONException {
        for (JSONObject ch : Api.objects(chapters)) {
            ch.put("member_status", paid(member, ch.optString("chapter_id"), ch.optString("small_id")) ? "1" : "0");
        }
        return chapters;
    }

    /** 课程（id）的评论，新的在前；评论人与被回复人的昵称、头像取自会员。 */
    private Reply comments(Params p) throws JSONException {
        JSONArray all = api.list("school_course_comments");
        JSONObject c = course(p.get("id"));
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject r = all.getJSONObject(i);
            if (!r.optString("course_id").equals(p.get("id"))) {
                continue;
            }
            JSONObject u = api.user(r.optString("member_id"));
            JSONObject parent = Api.find(all, "id", r.optString("parent_id"));
            JSONObject pu = parent == null ? null : api.user(parent.optString("member_id"));
            out.put(new JSONObject(r.toString()).put("course_name", c == null ? "" : c.optString("name"))
                    .put("member_name", u == null ? "" : u.optString("name"))
                    .put("member_avator", u == null ? "" : u.optString("avatar"))
                    .put("parent_comment_member_name", pu == null ? "" : pu.optString("name")));
        }
        return Reply.ok(out);
    }

    /** 评论课程或回复评论：member_id、parent_id（"0" = 评论课程）、content、score（0~5，每人只评一次）。 */
    private Reply comment(Params p, String courseId) throws JSONException {
        String member = p.get("member_id");
        if (api.user(member) == null) {
            return Reply.error("014", "请先登录");
        }
        if (course(courseId) == null) {
            return Reply.error("041", "课程不存在");
        }
        if (!p.has("content")) {
            return Reply.error("009", "评论内容不能为空");
        }
        int score = p.getInt("score", 0);
        if (score < 0 || score > 5) {
            return Reply.error("004", "评分有误");
        }
        if (score > 0 && score(member, courseId) > 0) {
            return Reply.error("049", "您已经评分过了");
        }
        JSONArray all = api.data().getJSONArray("school_course_comments");
        int id = 0;
        for (JSONObject r : Api.objects(all)) {
            id = Math.max(id, Integer.parseInt(r.optString("id", "0")));
        }
        all.put(new JSONObject().put("id", String.valueOf(id + 1)).put("course_id", courseId)
                .put("member_id", member).put("parent_id", p.get("parent_id", "0")).put("content", p.get("content"))
                .put("score", String.valueOf(score)).put("create_time", now()));
        return Reply.ok(null, "评论成功");
    }

    /** 单章购买预览（sub_course_id, type）。 */
    private Reply chapterPreview(Params p) throws JSONException {
        JSONObject[] found = chapter(p.get("sub_course_id"));
        if (found == null) {
            return Reply.error("041", "章节不存在");
        }
        return preview(p, found[0], found[1]);
    }

    /** 购买预览：课程（与章节）、讲师、课时数、价格与费用明细，金额带 “￥”。 */
    private Reply preview(Params p, JSONObject c, JSONObject ch) throws JSONException {
        if (c == null) {
            return Reply.error("041", "课程不存在");
        }
        String price = ch == null ? c.optString("price") : ch.optString("price");
        JSONObject out = new JSONObject().put("course_id", c.getString("id")).put("name", c.optString("name"))
                .put("type", c.optString("type")).put("time", String.valueOf(chapterCount(c.getString("id"))))
                .put("price", "￥" + c.optString("price")).put("image_path", c.optString("image_path"))
                .put("teachers", c.optString("teacher")).put("teacher_names", teacherName(c))
                .put("total_price", "￥" + price)
                .put("total", new JSONArray().put(new JSONObject().put("name", ch == null ? "课程价格" : "单节价格")
                        .put("price", "￥" + price)));
        if (ch != null) {
            out.put("sub_course_id", ch.optString("small_id")).put("sub_course_name", ch.optString("chapter_name"))
                    .put("sub_price", "￥" + ch.optString("price"));
        }
        return Reply.ok(out);
    }

    /**
     * 下单并发起支付：type（wechat_pay / ali_pay）、member_id、id（课程 id，单章购买时为章节 id）、mobile、qq。
     * 存下未支付的课程订单，应答 pay_id（即订单 id）与该支付方式的参数。
     */
    private Reply confirm(Params p, boolean oneChapter) throws JSONException {
        String type = p.get("type", "");
        if (!"wechat_pay".equals(type) && !"ali_pay".equals(type)) {
            return Reply.error("004", "请选择支付方式");
        }
        String member = p.get("member_id");
        JSONObject u = api.user(member);
        if (u == null) {
            return Reply.error("014", "请先登录");
        }
        JSONObject c;
        JSONObject ch = null;
        if (oneChapter) {
            JSONObject[] found = chapter(p.get("id"));
            if (found == null) {
                return Reply.error("041", "章节不存在");
            }
            c = found[0];
            ch = found[1];
        } else {
            c = course(p.get("id"));
            if (c == null) {
                return Reply.error("041", "课程不存在");
            }
        }
        if (!p.has("mobile") || !p.has("qq")) {
            return Reply.error("049", "请留下手机号码与QQ");
        }
        String price = ch == null ? c.optString("price") : ch.optString("price");
        if ("免费".equals(price) || paid(member, c.getString("id"), ch == null ? "" : ch.optString("small_id"))) {
            return Reply.error("049", "您已可以观看该课程，无需购买");
        }
        JSONArray orders = api.data().getJSONArray("course_orders");
        String payId = "C" + (1001 + orders.length());
        orders.put(new JSONObject().put("id", payId).put("member_id", member).put("course_id", c.getString("id"))
                .put("name", c.optString("name")).put("type", c.optString("type"))
                .put("image_path", c.optString("image_path")).put("status", "0")
                .put("teachers", c.optString("teacher")).put("teacher_names", teacherName(c))
                .put("time", String.valueOf(chapterCount(c.getString("id")))).put("price", price)
                .put("pay_price", price).put("no_pay_status", "")
                .put("sub_course_id", ch == null ? "" : ch.optString("small_id"))
                .put("small_name", ch == null ? "" : ch.optString("chapter_name")).put("create_time", now())
                .put("pay_time", "").put("pay_type", type).put("qq", p.get("qq")).put("mobile", p.get("mobile")));
        int count = 0;
        for (JSONObject o : Api.objects(orders)) {
            count += member.equals(o.optString("member_id")) ? 1 : 0;
        }
        u.put("order_count", String.valueOf(count));

        if ("wechat_pay".equals(type)) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = Integer.toHexString((payId + timestamp).hashCode());
            // In this stub the prepayid, noncestr and sign are built locally, with no call to
            // WeChat Pay. The sign is the hex of Java's String.hashCode over pay id, nonce and
            // price. WeChat Pay's app payment instead takes the prepayid from its unified order
            // and signs the sorted parameters with the merchant key (MD5 or HMAC-SHA256).
            return Reply.ok(new JSONObject().put("pay_id", payId).put("appid", "wx0000000000000000")
                    .put("partnerid", "1900000000").put("prepayid", "wx" + timestamp + payId)
                    .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", timestamp)
                    .put("sign", Integer.toHexString((payId + nonce + price).hashCode()).toUpperCase(Locale.ROOT)));
        }
        // In this stub the Alipay order string is signed with the hex of info.hashCode() and
        // carries no sign_type. Alipay's mobile payment order string is signed with the merchant's
        // RSA key and names its sign_type.
        String info = "partner=\"2088000000000000\"&out_trade_no=\"" + payId + "\"&subject=\"" + c.optString("name")
                + "\"&total_fee=\"" + price + "\"";
        return Reply.ok(new JSONObject().put("pay_id", payId)
                .put("order_info", info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\""));
    }

    // ---- helpers ----

    /** school_courses 里 id 为 id 的课程，没有时为 null。 */
    private JSONObject course(String id) {
        return Api.find(api.list("school_courses"), "id", id);
    }

    /** 章节（small_id）与它的课程 {课程, 章节}，没有时为 null。 */
    private JSONObject[] chapter(String smallId) throws JSONException {
        for (JSONObject d : Api.objects(api.list("school_course_details"))) {
            for (JSONObject ch : chapters(d)) {
                if (ch.optString("small_id").equals(smallId)) {
                    return new JSONObject[]{course(d.getString("ID")), ch};
                }
            }
        }
        return null;
    }

    /** 课程详情里的全部章节（分组的按组展开）。 */
    private static List<JSONObject> chapters(JSONObject detail) throws JSONException {
        List<JSONObject> out = Api.objects(detail.optJSONArray("chapter") == null ? new JSONArray()
                : detail.getJSONArray("chapter"));
        for (JSONObject g : Api.objects(detail.optJSONArray("course_chapter") == null ? new JSONArray()
                : detail.getJSONArray("course_chapter"))) {
            out.addAll(Api.objects(g.getJSONArray("chapter")));
        }
        return out;
    }

    private int chapterCount(String courseId) throws JSONException {
        JSONObject d = Api.find(api.list("school_course_details"), "ID", courseId);
        return d == null ? 0 : chapters(d).size();
    }

    /** 会员是否已支付该课程（chapterId 为空）或该章节（整门课已支付也算）。 */
    private boolean paid(String member, String courseId, String chapterId) {
        for (JSONObject o : Api.objects(api.list("course_orders"))) {
            if (o.optString("member_id").equals(member) && "1".equals(o.optString("status"))
                    && (o.optString("course_id").equals(courseId) && o.optString("sub_course_id").isEmpty()
                    || !chapterId.isEmpty() && chapterId.equals(o.optString("sub_course_id")))) {
                return true;
            }
        }
        return false;
    }

    /** 会员给课程的评分，没有为 0。 */
    private int score(String member, String courseId) {
        for (JSONObject r : Api.objects(api.list("school_course_comments"))) {
            if (r.optString("member_id").equals(member) && r.optString("course_id").equals(courseId)
                    && r.optInt("score", 0) > 0) {
                return r.optInt("score", 0);
            }
        }
        return 0;
    }

    private String teacherName(JSONObject course) {
        JSONObject t = Api.find(api.list("school_teachers"), "ID", course.optString("teacher"));
        return t == null ? "" : t.optString("name");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
