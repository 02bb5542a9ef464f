/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the category calls
 * (subjects and their articles, news, works, data, experience, travel promotions) and the article
 * search. The category lists in the data name articles by id (home items or other posts); each
 * answer takes the title, author, date and picture from that article, newest first.
 */
package com.norvavel.archcollege.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 类目接口：专题与专题文章、资讯、作品、资料、实习、旅行推广；文章搜索。 */
final class CategoryApi {
    /** 作品、资料的"全部"标签。 */
    private static final String ALL_WORKS = "2";
    private static final String ALL_DATA = "5";

    /** 由类目条目与它指向的文章拼出一条应答。 */
    private interface Row {
        JSONObject make(JSONObject entry, JSONObject article) throws JSONException;
    }

    private final Api api;

    CategoryApi(Api api) {
        this.api = api;
        api.on("subject", "getSubject", this::subjects);
        api.on("subject", "getSubjectList", this::subjectPosts);
        api.on("information", "getIndex", p -> Api.page(rows("information", null, null, this::info), p, Reply.NO_MORE));
        api.on("work", "getdatalist", p -> Api.page(rows("works", "term_id", all(p.get("term_id"), ALL_WORKS), this::work),
                p, Reply.NO_MORE_001));
        api.on("datalist", "getdatalist", p -> wrap("dataList",
                Api.page(rows("datalist", "term_id", all(p.get("term_id"), ALL_DATA), this::data), p, Reply.NO_MORE_001)));
        api.on("experience", "getdatalist", p -> wrap("experienceList",
                Api.page(rows("experience", null, null, this::exper), p, Reply.NO_MORE)));
        api.on("extension", "getextension", p -> Api.page(rows("extension", null, null, this::ad), p, Reply.NO_MORE));
        api.on("seek", "getseekresult", this::search);
    }

    /** 专题列表（page），不带简介与文章；subject_num 为文章数。 */
    private Reply subjects(Params p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : Api.objects(api.list("subjects"))) {
            out.put(subject(s).put("subject_num", String.valueOf(posts(s).length())));
        }
        return Api.page(out, p, Reply.NO_MORE);
    }

    /** 专题详情（subject_id, page）：专题与一页文章；第一页总有专题（文章可为空），之后过了末页为 "055"。 */
    private Reply subjectPosts(Params p) throws JSONException {
        JSONObject s = Api.find(api.list("subjects"), "subject_id", p.get("subject_id"));
        if (s == null) {
            return Reply.error("041", "专题不存在");
        }
        JSONArray posts = posts(s);
        Reply page = Api.page(posts, p, Reply.NO_MORE);
        if (!page.isOk() && p.getInt("page", 1) > 1) {
            return page;
        }
        JSONObject head = subject(s).put("subject_num", String.valueOf(posts.length()))
                .put("subject_describe", s.optString("subject_describe")).put("subject_url", s.optString("subject_url"));
        return Reply.ok(new JSONObject().put("subject", new JSONArray().put(head))
                .put("posts", page.isOk() ? page.result : new JSONArray()));
    }

    /** 标题含 content 的文章（首页与其他文章），新的在前，按 page 分页；没有结果或过了末页为 "055"。 */
    private Reply search(Params p) throws JSONException {
        String word = p.get("content", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String key : new String[] {"home", "posts"}) {
            for (JSONObject a : Api.objects(api.list(key))) {
                if (!word.isEmpty() && a.optString("title").toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(a);
                }
            }
        }
        Reply page = Api.page(Api.newestFirst(new JSONArray(found)), p, Reply.NO_MORE);
        if (found.isEmpty()) {
            return Reply.error(Reply.NO_MORE, "没有搜索结果");
        }
        return page.isOk() ? Reply.ok(new JSONObject().put("posts", page.result)) : page;
    }

    // ---- rows ----

    private JSONObject work(JSONObject e, JSONObject a) throws JSONException {
        JSONObject thumb = a.getJSONArray("thumb").getJSONObject(0);
        return new JSONObject().put("object_id", a.get("id")).put("title", a.get("title"))
                .put("member_name", a.get("author")).put("member_avatar", a.get("author_picture"))
                .put("createtime", a.get("date")).put("thumb", thumb);
    }

    private JSONObject info(JSONObject e, JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.get("id")).put("title", a.get("title")).put("date", a.get("date"))
                .put("term", e.optString("term")).put("author", a.get("author"))
                .put("author_picture", a.get("author_picture"))
                .put("type_id", a.getJSONArray("type").getJSONObject(0).get("type_id")).put("thumb", a.get("thumb"));
    }

    private JSONObject data(JSONObject e, JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.get("id")).put("title", a.get("title")).put("author", a.get("author"))
                .put("author_picture", a.get("author_picture")).put("date", a.get("date"))
                .put("type", e.optString("type")).put("num", e.optString("num"))
                .put("thumb", a.getJSONArray("thumb").getJSONObject(0).get("filePath"));
    }

    private JSONObject exper(JSONObject e, JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.get("id")).put("title", a.get("title")).put("date", a.get("date"))
                .put("authorid", e.optString("authorid")).put("author", a.get("author"))
                .put("authorThumb", a.get("author_picture")).put("thumb", a.get("thumb"));
    }

    private JSONObject ad(JSONObject e, JSONObject a) throws JSONException {
        return new JSONObject().put("ID", a.get("id")).put("title", a.get("title")).put("date", a.get("date"))
                .put("author", a.get("author")).put("author_picture", a.get("author_picture")).put("thumb", a.get("thumb"));
    }

    // ---- helpers ----

    /**
     * The rows of the category list under key whose filterKey equals filterValue (all when
     * filterValue is null), made from the articles they name, newest article first.
     */
    private JSONArray rows(String key, String filterKey, String filterValue, Row row) throws JSONException {
        final List<JSONObject[]> pairs = new ArrayList<JSONObject[]>();
        for (JSONObject e : Api.objects(api.list(key))) {
            JSONObject a = api.article(e.optString("id"));
            if (a != null && (filterValue == null || filterValue.equals(e.optString(filterKey)))) {
                pairs.add(new JSONObject[] {e, a});
            }
        }
        Collections.sort(pairs, new Comparator<JSONObject[]>() {
            @Override
            public int compare(JSONObject[] x, JSONObject[] y) {
                return Long.compare(y[1].optLong("date"), x[1].optLong("date"));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject[] pair : pairs) {
            out.put(row.make(pair[0], pair[1]));
        }
        return out;
    }

    /** null for the "all" tab (or no tab), else the tab's term_id. */
    private static String all(String termId, String allId) {
        return termId == null || allId.equals(termId) ? null : termId;
    }

    /** An ok page put under name in an object; an error as it is. */
    private static Reply wrap(String name, Reply page) throws JSONException {
        return page.isOk() ? Reply.ok(new JSONObject().put(name, page.result)) : page;
    }

    /** 专题的列表字段。 */
    private static JSONObject subject(JSONObject s) throws JSONException {
        return new JSONObject().put("subject_id", s.get("subject_id")).put("subject_title", s.get("subject_title"))
                .put("subject_data", s.optString("subject_data")).put("subject_image", s.optString("subject_image"))
                .put("subject_phase", s.optString("subject_phase"));
    }

    /** 专题里的文章（按专题里的顺序），略过已不存在的。 */
    private JSONArray posts(JSONObject s) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray ids = s.optJSONArray("posts");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject a = api.article(ids.getString(i));
            if (a != null) {
                out.put(a);
            }
        }
        return out;
    }
}
