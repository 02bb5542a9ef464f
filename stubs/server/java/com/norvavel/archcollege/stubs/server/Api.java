/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the data loaded
 * from data.json and one handler per (m, a), each computing its answer from that data and the
 * request.
 */
package com.norvavel.archcollege.stubs.server;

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

    private final JSONObject data;
    private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();

    public Api(JSONObject data) {
        this.data = data;

        // 首页
        on("banner", "getBanner", p -> Reply.ok(list("banners")));
        on("homepage", "gethome", p -> page(newestFirst(list("home")), p, Reply.NO_MORE));
    }

    private void on(String m, String a, Handler h) {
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
