/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the school's course
 * home, category and teacher calls (course banners, categories and teaching methods, the course home
 * list by chosen categories, the filtered course list, teachers and a teacher's courses, course
 * search), answered from the school_* data. Nothing is written.
 */
package com.norvavel.archcollege.stubs.server;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 学堂接口：课程轮播、分类与教学方式、首页课程、筛选课程、名师、老师的课程、课程搜索。 */
final class SchoolHomeApi {
    private final Api api;

    SchoolHomeApi(Api api) {
        this.api = api;
        api.on("course", "banner", p -> Reply.ok(api.list("school_banners")));
        api.on("course", "classType", p -> Reply.ok(api.data().getJSONObject("school_classify")));
        api.on("course", "indexCustomMade", this::home);
        api.on("course", "selectClass", this::select);
        api.on("course", "teacherList", p -> Reply.ok(api.list("school_teachers")));
        api.on("course", "teacher_unit", this::teacherCourses);
        api.on("course", "search", this::search);
    }

    /** 首页课程：分类 id 用“-”连起来的 cats（空 = 全部），按页。 */
    private Reply home(Params p) {
        String cats = p.get("cats", "");
        List<String> chosen = Arrays.asList(cats.split("-"));
        JSONArray out = new JSONArray();
        for (JSONObject c : Api.objects(api.list("school_courses"))) {
            if (cats.isEmpty() || chosen.contains(c.optString("cat"))) {
                out.put(c);
            }
        }
        return Api.page(out, p, Reply.NO_MORE);
    }

    /** 筛选课程：分类 cat、教学方式 type（即课程类型）、免费 free=1，空 = 不限；按页。 */
    private Reply select(Params p) {
        String cat = p.get("cat", "");
        String type = p.get("type", "");
        boolean free = "1".equals(p.get("free", ""));
        JSONArray out = new JSONArray();
        for (JSONObject c : Api.objects(api.list("school_courses"))) {
            if ((cat.isEmpty() || cat.equals(c.optString("cat")))
                    && (type.isEmpty() || type.equals(c.optString("type")))
                    && (!free || "免费".equals(c.optString("price")))) {
                out.put(c);
            }
        }
        return Api.page(out, p, Reply.NO_MORE);
    }

    /** 老师（id）的课程：[{ID, name, image_path, type, price}]。 */
    private Reply teacherCourses(Params p) throws JSONException {
        if (Api.find(api.list("school_teachers"), "ID", p.get("id")) == null) {
            return Reply.error("010", "没有这位老师");
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : Api.objects(api.list("school_courses"))) {
            if (p.get("id").equals(c.optString("teacher"))) {
                out.put(new JSONObject().put("ID", c.optString("id")).put("name", c.optString("name"))
                        .put("image_path", c.optString("image_path")).put("type", c.optString("type"))
                        .put("price", c.optString("price")));
            }
        }
        return Reply.ok(out);
    }

    /** 课程搜索：课程名含 content 的课程；没有时 055。 */
    private Reply search(Params p) {
        String content = p.get("content", "").trim().toLowerCase();
        JSONArray out = new JSONArray();
        for (JSONObject c : Api.objects(api.list("school_courses"))) {
            if (!content.isEmpty() && c.optString("name").toLowerCase().contains(content)) {
                out.put(c);
            }
        }
        if (out.length() == 0) {
            return Reply.error(Reply.NO_MORE, "没有搜索结果");
        }
        return Reply.ok(out);
    }
}
