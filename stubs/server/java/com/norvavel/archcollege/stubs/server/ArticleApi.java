/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the article calls
 * (details, collect toggle, share count), comments and replies, and the messages they make (my
 * messages, the unread red dot), each answered from the articles, users and comments in the data.
 */
package com.norvavel.archcollege.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 文章接口：详情、收藏、分享数、评论与回复、我的消息和红点。 */
final class ArticleApi {
    /** 文章页（一页模板，id 在查询串里）。 */
    private static final String PAGE = BackendServer.FILES_PREFIX + "html/article.html?id=";

    private final Api api;

    ArticleApi(Api api) {
        this.api = api;
        api.on("getPostsList", "getPostsList", this::details);
        api.on("index", "setInfoAction", this::collect);
        api.on("postshow", "postshows", this::share);
        api.on("index", "getComment", this::comments);
        api.on("member", "setPosts", this::comment);
        api.on("setmember", "getSubject", this::reply);
        api.on("replyList", "getReplyList", this::messages);
        api.on("replyred", "getred", this::red);
        api.on("replyred", "savered", this::saveRed);
    }

    /** 文章详情：ID，登录时带 member_id（收藏状态）。 */
    private Reply details(Params p) throws JSONException {
        String id = p.get("ID");
        JSONObject a = api.article(id);
        if (a == null) {
            return Reply.error("041", "文章不存在");
        }
        JSONObject u = api.user(p.get("member_id"));
        int favors = 0;
        for (JSONObject o : Api.objects(api.list("users"))) {
            favors += favorIndex(o, id) >= 0 ? 1 : 0;
        }
        int count = 0;
        for (JSONObject c : Api.objects(api.list("comments"))) {
            count += id.equals(c.optString("post_id")) ? 1 : 0;
        }
        JSONObject d = detail(id);
        JSONObject post = new JSONObject().put("id", id).put("post_modified", PAGE + id)
                .put("member_favor", u != null && favorIndex(u, id) >= 0 ? "1" : "0")
                .put("comment_count", String.valueOf(count)).put("post_share", d.optString("post_share", "0"))
                .put("post_favor", String.valueOf(favors)).put("shareurl", PAGE + id)
                .put("sharetitle", a.optString("title")).put("sharedesc", d.optString("sharedesc"))
                .put("shareimg", a.getJSONArray("thumb").getJSONObject(0).get("filePath"))
                .put("post_app_url", PAGE + id);
        return Reply.ok(new JSONObject().put("postsList", new JSONArray().put(post)));
    }

    /** 收藏与取消收藏（action=favor, id, uid），应答文字 "收藏成功" 或 "取消收藏"。 */
    private Reply collect(Params p) throws JSONException {
        JSONObject u = api.user(p.get("uid"));
        String id = p.get("id");
        if (u == null) {
            return Reply.error("014", "请先登录");
        }
        if (!"favor".equals(p.get("action"))) {
            return Reply.error("004", "参数错误");
        }
        if (api.article(id) == null) {
            return Reply.error("041", "文章不存在");
        }
        JSONArray favor = u.optJSONArray("favor");
        if (favor == null) {
            u.put("favor", favor = new JSONArray());
        }
        int at = favorIndex(u, id);
        if (at >= 0) {
            favor.remove(at);
            return Reply.ok("取消收藏", "取消收藏");
        }
        List<Object> l = new ArrayList<Object>();
        l.add(id); // 新收藏在前
        for (int i = 0; i < favor.length(); i++) {
            l.add(favor.get(i));
        }
        u.put("favor", new JSONArray(l));
        return Reply.ok("收藏成功", "收藏成功");
    }

    /** 分享成功后分享数加一（ID）。 */
    private Reply share(Params p) throws JSONException {
        if (api.article(p.get("ID")) == null) {
            return Reply.error("041", "文章不存在");
        }
        JSONObject d = detail(p.get("ID"));
        d.put("post_share", String.valueOf(d.optInt("post_share", 0) + 1));
        return Reply.ok(d.getString("post_share"));
    }

    /** 文章的评论与回复，新的在前（objectId, page）；没有评论为 "057"，过了最后一页为 "055"。 */
    private Reply comments(Params p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : newestFirst()) {
            if (c.optString("post_id").equals(p.get("objectId"))) {
                JSONObject u = user(c);
                JSONObject item = new JSONObject().put("id", c.getString("id")).put("user_id", u.optString("uid"))
                        .put("author", u.optString("name")).put("content", c.optString("content"))
                        .put("date", c.optString("date")).put("avatar", u.optString("avatar"));
                JSONObject parent = Api.find(api.list("comments"), "id", c.optString("parent_id"));
                if (parent != null) {
                    item.put("commented_name", user(parent).optString("name"));
                }
                out.put(item);
            }
        }
        return out.length() == 0 ? Reply.error("057", "暂无评论") : Api.page(out, p, Reply.NO_MORE);
    }

    /** 评论文章（objectId, uid, content）。 */
    private Reply comment(Params p) throws JSONException {
        if (!p.has("content")) {
            return Reply.error("009", "评论内容不能为空");
        }
        if (api.user(p.get("uid")) == null) {
            return Reply.error("014", "请先登录");
        }
        if (api.article(p.get("objectId")) == null) {
            return Reply.error("041", "文章不存在");
        }
        add(p.get("objectId"), p.get("uid"), "0", p.get("content"), now());
        return Reply.ok("评论成功", "评论成功");
    }

    /** 回复一条评论（commentId, uid, content, postId, time）。 */
    private Reply reply(Params p) throws JSONException {
        JSONObject parent = Api.find(api.list("comments"), "id", p.get("commentId"));
        if (!p.has("content")) {
            return Reply.error("009", "回复内容不能为空");
        }
        if (api.user(p.get("uid")) == null) {
            return Reply.error("014", "请先登录");
        }
        if (parent == null) {
            return Reply.error("043", "评论不存在");
        }
        add(parent.getString("post_id"), p.get("uid"), parent.getString("id"), p.get("content"),
                p.get("time", now()));
        return Reply.ok("回复成功", "回复成功");
    }

    /** 我的消息：别人对我的评论的回复，新的在前（uid, page）；没有为 "002"，过了最后一页为 "055"。 */
    private Reply messages(Params p) throws JSONException {
        JSONObject me = api.user(p.get("uid"));
        if (me == null) {
            return Reply.error("014", "请先登录");
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : messagesOf(me)) {
            JSONObject u = user(c);
            JSONObject a = api.article(c.optString("post_id"));
            out.put(new JSONObject().put("comment_id", c.getString("id")).put("comment_author", u.optString("name"))
                    .put("comment_authorId", u.optString("uid")).put("comment_date", c.optString("date"))
                    .put("comment_content", c.optString("content")).put("postId", c.optString("post_id"))
                    .put("post_title", a == null ? "" : a.optString("title")).put("member_avator", u.optString("avatar"))
                    .put("commented_id", me.getString("uid")).put("commented_name", me.optString("name")));
        }
        return out.length() == 0 ? Reply.error("002", "暂无消息") : Api.page(out, p, Reply.NO_MORE);
    }

    /** 红点：我的消息，新的在前，is_read 为 "0" 表示在上次 savered 之后收到。 */
    private Reply red(Params p) throws JSONException {
        JSONObject me = api.user(p.get("uid"));
        if (me == null) {
            return Reply.error("014", "请先登录");
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : messagesOf(me)) {
            boolean read = c.getInt("id") <= me.optInt("read_upto", 0);
            out.put(new JSONObject().put("comment_id", c.getString("id")).put("is_read", read ? "1" : "0"));
        }
        return Reply.ok(out);
    }

    /** 看过消息：记下最新一条消息。 */
    private Reply saveRed(Params p) throws JSONException {
        JSONObject me = api.user(p.get("uid"));
        if (me == null) {
            return Reply.error("014", "请先登录");
        }
        List<JSONObject> l = messagesOf(me);
        if (!l.isEmpty()) {
            me.put("read_upto", l.get(0).getString("id"));
        }
        return Reply.ok(null);
    }

    // ---- helpers ----

    /** 回复 me 的评论、且不是 me 自己写的评论，新的在前。 */
    private List<JSONObject> messagesOf(JSONObject me) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst()) {
            JSONObject parent = Api.find(api.list("comments"), "id", c.optString("parent_id"));
            if (parent != null && me.optString("uid").equals(parent.optString("user_id"))
                    && !me.optString("uid").equals(c.optString("user_id"))) {
                l.add(c);
            }
        }
        return l;
    }

    /** 全部评论，id 大（新）的在前。 */
    private List<JSONObject> newestFirst() {
        List<JSONObject> l = Api.objects(api.list("comments"));
        Collections.reverse(l);
        return l;
    }

    private void add(String postId, String uid, String parentId, String content, String date) throws JSONException {
        JSONArray all = api.data().getJSONArray("comments");
        int id = 0;
        for (JSONObject c : Api.objects(all)) {
            id = Math.max(id, c.getInt("id"));
        }
        all.put(new JSONObject().put("id", String.valueOf(id + 1)).put("post_id", postId).put("user_id", uid)
                .put("parent_id", parentId).put("content", content).put("date", date));
    }

    /** 评论的作者；已不存在时为空对象。 */
    private JSONObject user(JSONObject comment) {
        JSONObject u = api.user(comment.optString("user_id"));
        return u == null ? new JSONObject() : u;
    }

    /** 文章的详情数据（分享数、摘要），没有时新建。 */
    private JSONObject detail(String id) throws JSONException {
        JSONObject d = Api.find(api.list("articles"), "id", id);
        if (d == null) {
            d = new JSONObject().put("id", id);
            api.data().getJSONArray("articles").put(d);
        }
        return d;
    }

    private static int favorIndex(JSONObject user, String id) {
        JSONArray favor = user.optJSONArray("favor");
        for (int i = 0; favor != null && i < favor.length(); i++) {
            if (favor.optString(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
