/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the documents
 * library calls (menus, sub-menus, books of a category or a city, chapters, favourite books, book
 * search), answered from the doc_* keys of the data and the users' stored doc_favor lists.
 */
package com.norvavel.archcollege.stubs.server;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 档案库接口：菜单、二级菜单、书籍与章节、收藏的书籍（存在用户的 doc_favor 里）、书籍搜索。 */
final class DocApi {
    /** 地方法规菜单的 menu_type：它的二级菜单是热门城市。 */
    private static final String CITY_MENU_TYPE = "2";

    private final Api api;

    DocApi(Api api) {
        this.api = api;
        api.on("fileleft", "getfileleft", p -> Reply.ok(api.list("doc_menus")));
        api.on("menusecond", "getsecond", this::second);
        api.on("menuthird", "getpost", p -> books("cid", p.get("cid"),
                Api.find(api.list("doc_categories"), "cid", p.get("cid")), "cname", p));
        api.on("citythird", "getpost", p -> books("city_id", p.get("city_id"),
                Api.find(api.list("doc_cities"), "city_id", p.get("city_id")), "city_name", p));
        api.on("chapterlist", "getchapter", this::chapters);
        api.on("standardseek", "search", this::search);
        api.on("standardcollection", "getfavor", this::isFavor);
        api.on("filefavor", "setInfo", this::toggleFavor);
        api.on("memberfilefavor", "getfilefavorList", this::favorList);
    }

    /** 二级菜单（menu_id, menu_type, region_id）：地方法规给热门城市，其余给该菜单（该地区）的分类。 */
    private Reply second(Params p) throws JSONException {
        JSONObject menu = Api.find(api.list("doc_menus"), "menu_id", p.get("menu_id"));
        JSONArray out = new JSONArray();
        if (menu != null && CITY_MENU_TYPE.equals(menu.optString("menu_type"))) {
            for (JSONObject c : Api.objects(api.list("doc_cities"))) {
                if (c.optBoolean("hot")) {
                    out.put(new JSONObject().put("city_id", c.get("city_id")).put("city_name", c.get("city_name"))
                            .put("city_pic", c.get("city_pic")));
                }
            }
            return Reply.ok(out);
        }
        String region = p.get("region_id");
        for (JSONObject c : Api.objects(api.list("doc_categories"))) {
            if (c.optString("menu_id").equals(p.get("menu_id")) && (region == null || region.equals(c.optString("region_id")))) {
                out.put(c);
            }
        }
        return Reply.ok(out);
    }

    /** 某分类（cid）或某城市（city_id）的书籍，按 page 分页；第一页带头部，超出末页为空列表。 */
    private Reply books(String key, String value, JSONObject owner, String nameKey, Params p) throws JSONException {
        JSONArray all = new JSONArray();
        for (JSONObject b : Api.objects(api.list("doc_books"))) {
            if (value != null && value.equals(b.optString(key))) {
                all.put(brief(b));
            }
        }
        Reply page = Api.page(all, p, Reply.NO_MORE);
        JSONObject result = new JSONObject().put("menulist", page.isOk() ? page.result : new JSONArray());
        if (p.getInt("page", 1) == 1) {
            JSONObject top = new JSONObject().put("toptitle", owner == null ? "" : owner.optString(nameKey))
                    .put("post_total", String.valueOf(all.length()));
            if (owner != null && owner.has("pic_url")) {
                top.put("pic_url", owner.get("pic_url")).put("small_pic_url", owner.get("small_pic_url"));
            }
            result.put("posttop", new JSONArray().put(top));
        }
        return Reply.ok(result);
    }

    /** 书的章节（cid 为书的 post_id），平铺，层次在 parent_id 里。 */
    private Reply chapters(Params p) throws JSONException {
        JSONObject book = Api.find(api.list("doc_books"), "post_id", p.get("cid"));
        return book == null ? Reply.error("041", "书籍不存在") : Reply.ok(book.getJSONArray("chapters"));
    }

    /** 书名或编号含 content 的书籍，按 page 分页；没有结果或超出末页为 "055"。 */
    private Reply search(Params p) throws JSONException {
        String word = p.get("content", "").trim().toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (JSONObject b : Api.objects(api.list("doc_books"))) {
            String text = (b.optString("file_title") + " " + b.optString("file_num")).toLowerCase(Locale.ROOT);
            if (!word.isEmpty() && text.contains(word)) {
                found.put(brief(b));
            }
        }
        Reply page = Api.page(found, p, Reply.NO_MORE);
        return page.isOk() ? Reply.ok(new JSONObject().put("menulist", page.result)) : page;
    }

    /** 是否已收藏（uid, post_id）：字符串 "1" 或 "0"。 */
    private Reply isFavor(Params p) throws JSONException {
        JSONObject u = api.user(p.get("uid"));
        return Reply.ok(u != null && indexOf(favors(u), p.get("post_id")) >= 0 ? "1" : "0");
    }

    /** 收藏与取消收藏（cid 为书的 post_id, uid），应答文字 "收藏成功" 或 "取消收藏"。 */
    private Reply toggleFavor(Params p) throws JSONException {
        JSONObject u = api.user(p.get("uid"));
        String postId = p.get("cid");
        if (u == null) {
            return Reply.error("001", "请先登录");
        }
        if (Api.find(api.list("doc_books"), "post_id", postId) == null) {
            return Reply.error("041", "书籍不存在");
        }
        JSONArray favor = favors(u);
        int at = indexOf(favor, postId);
        if (at >= 0) {
            favor.remove(at);
            return Reply.ok("取消收藏");
        }
        favor.put(postId);
        return Reply.ok("收藏成功");
    }

    /** 用户收藏的书籍（uid），按收藏先后；没有时为 "055"。 */
    private Reply favorList(Params p) throws JSONException {
        JSONObject u = api.user(p.get("uid"));
        JSONArray out = new JSONArray();
        JSONArray favor = u == null ? new JSONArray() : favors(u);
        for (int i = 0; i < favor.length(); i++) {
            JSONObject b = Api.find(api.list("doc_books"), "post_id", favor.optString(i));
            if (b != null) {
                out.put(brief(b));
            }
        }
        return out.length() == 0 ? Reply.error(Reply.NO_MORE, "无收藏记录") : Reply.ok(out);
    }

    /** 用户的 doc_favor（书的 post_id 列表），没有时建一个空的。 */
    private static JSONArray favors(JSONObject user) throws JSONException {
        if (!user.has("doc_favor")) {
            user.put("doc_favor", new JSONArray());
        }
        return user.getJSONArray("doc_favor");
    }

    private static int indexOf(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** 列表里的书：不带章节。 */
    private static JSONObject brief(JSONObject book) throws JSONException {
        JSONObject b = new JSONObject(book.toString());
        b.remove("chapters");
        return b;
    }
}
