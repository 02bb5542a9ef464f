/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the travel calls
 * (route cards and details, replies, price quote, the order and the payment it starts, travel notes,
 * customer service, the three travel pages, browse records) and the order lists and details of
 * "my orders" (travel and course), answered from the travel_* and course_orders data; replies,
 * orders and browse records are stored. Orders stay unpaid: nothing here takes a payment.
 */
package com.norvavel.archcollege.stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 旅行接口：路线、评论、报价、下单、游记、客服、旅行页面、浏览记录；我的订单（旅行、课程）。 */
final class TravelApi {
    /** 订单保留时长（毫秒），过后未支付的订单失效。 */
    private static final long KEEP_MILLIS = 48L * 3600 * 1000;

    private final Api api;

    TravelApi(Api api) {
        this.api = api;
        api.on("Travel", "index", this::index);
        api.on("Travel", "way", this::way);
        api.on("apphistory", "historyOperation", this::browse);
        api.on("Travel", "way_comment_list", this::comments);
        api.on("Travel", "way_comment", this::comment);
        api.on("Travel", "ordercosting", this::costing);
        api.on("Travel", "attend", this::attend);
        api.on("Travel", "history", p -> Api.page(api.list("travel_notes"), p, Reply.NO_MORE));
        api.on("Travel", "travel_customer", p -> Reply.ok(api.data().getJSONObject("travel_customer")));
        api.on("Travel", "app_about", p -> page("app_about"));
        api.on("Travel", "app_xzfw", p -> page("app_xzfw"));
        api.on("Travel", "app_lxtk", p -> page("app_lxtk"));
        // 我的订单
        api.on("Travel", "order_list", this::orderList);
        api.on("Travel", "order_detail", this::orderDetail);
        api.on("course", "orderList", this::courseOrderList);
        api.on("course", "orderDetail", this::courseOrderDetail);
    }

    /** 路线卡片：每条路线的 rid、名称、图片、类型、状态、路线与三个出发日期。 */
    private Reply index(Params p) throws JSONException {
        String[] keys = {"rid", "name", "image_path", "type", "status", "tour_route", "first_time", "second_time",
                "third_time"};
        JSONArray out = new JSONArray();
        for (JSONObject r : Api.objects(api.list("travel_routes"))) {
            JSONObject card = new JSONObject();
            for (String k : keys) {
                card.put(k, r.optString(k));
            }
            out.put(card);
        }
        return Reply.ok(out);
    }

    /** 路线详情（rid）：路线对象，不含报价用的 costs。 */
    private Reply way(Params p) throws JSONException {
        JSONObject r = Api.find(api.list("travel_routes"), "rid", p.get("rid"));
        if (r == null) {
            return Reply.error("041", "路线不存在");
        }
        JSONObject out = new JSONObject(r.toString());
        out.remove("costs");
        return Reply.ok(out);
    }

    /** 记下会员（member_id）浏览过的内容（type, post_id），同一内容只留最近一次。 */
    private Reply browse(Params p) throws JSONException {
        if (api.user(p.get("member_id")) == null) {
            return Reply.error("014", "请先登录");
        }
        if (!p.has("type") || !p.has("post_id")) {
            return Reply.error("004", "参数错误");
        }
        JSONArray browses = stored("browses");
        for (int i = browses.length() - 1; i >= 0; i--) {
            JSONObject b = browses.getJSONObject(i);
            if (p.get("member_id").equals(b.optString("member_id")) && p.get("type").equals(b.optString("type"))
                    && p.get("post_id").equals(b.optString("post_id"))) {
                browses.remove(i);
            }
        }
        browses.put(new JSONObject().put("member_id", p.get("member_id")).put("type", p.get("type"))
                .put("post_id", p.get("post_id")).put("create_date", now(0)));
        return Reply.ok(null, "成功");
    }

    /** 路线（travel_route_id 即路线 ID）的评论，新的在前；评论人的昵称与头像取自会员。 */
    private Reply comments(Params p) throws JSONException {
        JSONArray all = api.list("travel_comments");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (!c.optString("travel_route_id").equals(p.get("travel_route_id"))) {
                continue;
            }
            JSONObject u = api.user(c.optString("user_id"));
            out.put(new JSONObject(c.toString()).put("member_name", u == null ? "" : u.optString("name"))
                    .put("member_avator", u == null ? "" : u.optString("avatar")));
        }
        return Reply.ok(out);
    }

    /** 评论路线：travel_route_id、uid、content。 */
    private Reply comment(Params p) throws JSONException {
        if (api.user(p.get("uid")) == null) {
            return Reply.error("014", "请先登录");
        }
        if (route(p.get("travel_route_id")) == null) {
            return Reply.error("041", "路线不存在");
        }
        if (!p.has("content")) {
            return Reply.error("009", "评论内容不能为空");
        }
        JSONArray all = stored("travel_comments");
        int id = 0;
        for (JSONObject c : Api.objects(all)) {
            id = Math.max(id, Integer.parseInt(c.optString("comment_id", "0")));
        }
        all.put(new JSONObject().put("comment_id", String.valueOf(id + 1))
                .put("travel_route_id", p.get("travel_route_id")).put("user_id", p.get("uid"))
                .put("comment_content", p.get("content")).put("comment_date", now(0)).put("customer_comment", ""));
        return Reply.ok(null, "评论成功");
    }

    /** 报价：路线 rid（即 ID）、人数 person_num；每项费用 × 人数，与总计。 */
    private Reply costing(Params p) throws JSONException {
        JSONObject r = route(p.get("rid"));
        if (r == null) {
            return Reply.error("041", "路线不存在");
        }
        int n = p.getInt("person_num", 0);
        if (n < 1) {
            return Reply.error("004", "请填写出行人信息");
        }
        return Reply.ok(quote(r, n));
    }

    /** 费用明细 {list: [{name, price}], total}，金额带 “￥”。 */
    private static JSONObject quote(JSONObject route, int n) throws JSONException {
        JSONArray list = new JSONArray();
        int total = 0;
        for (JSONObject c : Api.objects(route.getJSONArray("costs"))) {
            int price = c.getInt("price");
            list.put(new JSONObject().put("name", c.getString("name") + " × " + n).put("price", "￥" + price * n));
            total += price * n;
        }
        return new JSONObject().put("list", list).put("total", "￥" + total);
    }

    /**
     * 下单并发起支付：type（wechat_pay / ali_pay）、member_id、rid（路线 ID）、itdates（出发日期 id）、
     * message、personString（出行人 JSON 数组）。存下未支付的订单，应答 pay_id 与该支付方式的参数。
     */
    private Reply attend(Params p) throws JSONException {
        String type = p.get("type", "");
        if (!"wechat_pay".equals(type) && !"ali_pay".equals(type)) {
            return Reply.error("004", "请选择支付方式");
        }
        JSONObject u = api.user(p.get("member_id"));
        if (u == null) {
            return Reply.error("014", "请先登录");
        }
        JSONObject r = route(p.get("rid"));
        if (r == null) {
            return Reply.error("041", "路线不存在");
        }
        if (!"0".equals(r.optString("status"))) {
            return Reply.error("049", "本期报名已截止");
        }
        String date = null;
        for (String k : new String[]{"first_time", "second_time", "third_time"}) {
            if (!r.optString(k + "_id").isEmpty() && r.optString(k + "_id").equals(p.get("itdates"))) {
                date = r.optString(k);
            }
        }
        if (date == null) {
            return Reply.error("049", "请选择出行日期");
        }
        JSONArray persons;
        try {
            persons = new JSONArray(p.get("personString", "[]"));
        } catch (JSONException e) {
            return Reply.error("004", "出行人信息有误");
        }
        if (persons.length() == 0) {
            return Reply.error("049", "请填写出行人信息");
        }
        for (int i = 0; i < persons.length(); i++) {
            if (persons.getJSONObject(i).optString("name").isEmpty()) {
                return Reply.error("049", "请填写出行人姓名");
            }
        }

        JSONArray orders = stored("travel_orders");
        String payId = "T" + (1001 + orders.length());
        JSONObject quote = quote(r, persons.length());
        orders.put(new JSONObject().put("pay_id", payId).put("member_id", p.get("member_id"))
                .put("travel_route_id", r.getString("ID")).put("travel_name", r.optString("name"))
                .put("image_path", r.optString("image_path")).put("travel_price", r.optString("price"))
                .put("travel_dates", date).put("person_num", String.valueOf(persons.length()))
                .put("order_status", 0).put("money_detail", quote.getString("total"))
                .put("expiration_date", now(KEEP_MILLIS)).put("travel_refund", "")
                .put("travel_notes", p.get("message", "")).put("create_time", now(0)).put("pre_pay_time", "")
                .put("all_pay_time", "").put("pay_type", type).put("personinformation", persons)
                .put("money", quote.getJSONArray("list")));
        int count = 0;
        for (JSONObject o : Api.objects(orders)) {
            count += p.get("member_id").equals(o.optString("member_id")) ? 1 : 0;
        }
        u.put("travel_order_num", String.valueOf(count));

        String fee = quote.getString("total").substring(1);
        // The WeChat Pay and Alipay fields below only have the shape of a real payment request.
        // The app and merchant ids are fixed. The nonce and both signs are the hex of
        // String.hashCode, where the real services sign the parameters with the merchant's key. A
        // payment SDK given this reply therefore gets a request that the real services would not
        // verify.
        if ("wechat_pay".equals(type)) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = Integer.toHexString((payId + timestamp).hashCode());
            return Reply.ok(new JSONObject().put("pay_id", payId).put("appid", "wx0000000000000000")
                    .put("partnerid", "1900000000").put("prepayid", "wx" + timestamp + payId)
                    .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", timestamp)
                    .put("sign", Integer.toHexString((payId + nonce + fee).hashCode()).toUpperCase(Locale.ROOT)));
        }
        String info = "partner=\"2088000000000000\"&out_trade_no=\"" + payId + "\"&subject=\"" + r.optString("name")
                + "\"&total_fee=\"" + fee + "\"";
        return Reply.ok(new JSONObject().put("pay_id", payId)
                .put("order_info", info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\""));
    }

    /** 旅行页面（关于我们、行程服务、旅行条款）：travel_pages 里的标题与段落。 */
    private Reply page(String name) throws JSONException {
        JSONObject page = api.data().getJSONObject("travel_pages").optJSONObject(name);
        if (page == null) {
            return Reply.error(Reply.UNKNOWN, "页面不存在");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        html.append(escape(page.optString("title"))).append("</title></head><body>");
        html.append("<h2>").append(escape(page.optString("title"))).append("</h2>");
        JSONArray lines = page.optJSONArray("paragraphs");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            html.append("<p>").append(escape(lines.optString(i))).append("</p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    // ---- 我的订单 ----

    /** 会员（member_id）的旅行订单，新的在前。 */
    private Reply orderList(Params p) throws JSONException {
        if (api.user(p.get("member_id")) == null) {
            return Reply.error("014", "请先登录");
        }
        return Reply.ok(mine(api.list("travel_orders"), p.get("member_id")));
    }

    /** 旅行订单详情（id 即 pay_id，member_id）：{travelorder, personinformation, money}。 */
    private Reply orderDetail(Params p) throws JSONException {
        JSONObject o = Api.find(api.list("travel_orders"), "pay_id", p.get("id"));
        if (o == null || !o.optString("member_id").equals(p.get("member_id"))) {
            return Reply.error("041", "订单不存在");
        }
        JSONObject order = new JSONObject().put("travel_name", o.optString("travel_name"))
                .put("travel_img", o.optString("image_path")).put("travel_price", o.optString("travel_price"))
                .put("person_num", o.optString("person_num")).put("travel_notes", o.optString("travel_notes"))
                .put("travel_date", o.optString("travel_dates")).put("create_time", o.optString("create_time"))
                .put("pre_pay_time", o.optString("pre_pay_time")).put("all_pay_time", o.optString("all_pay_time"))
                .put("total", o.optString("money_detail")).put("end_status", o.optString("order_status"));
        return Reply.ok(new JSONObject().put("travelorder", order)
                .put("personinformation", o.optJSONArray("personinformation") == null ? new JSONArray()
                        : o.getJSONArray("personinformation"))
                .put("money", o.optJSONArray("money") == null ? new JSONArray() : o.getJSONArray("money")));
    }

    /** 会员（member_id）的课程订单，新的在前。 */
    private Reply courseOrderList(Params p) throws JSONException {
        if (api.user(p.get("member_id")) == null) {
            return Reply.error("014", "请先登录");
        }
        return Reply.ok(mine(api.list("course_orders"), p.get("member_id")));
    }

    /** 课程订单详情（id, member_id）。 */
    private Reply courseOrderDetail(Params p) throws JSONException {
        JSONObject o = Api.find(api.list("course_orders"), "id", p.get("id"));
        if (o == null || !o.optString("member_id").equals(p.get("member_id"))) {
            return Reply.error("041", "订单不存在");
        }
        return Reply.ok(withoutMember(o));
    }

    /** orders 里属于 memberId 的，新的（后存的）在前，不带 member_id。 */
    private static JSONArray mine(JSONArray orders, String memberId) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject o = orders.getJSONObject(i);
            if (o.optString("member_id").equals(memberId)) {
                out.put(withoutMember(o));
            }
        }
        return out;
    }

    private static JSONObject withoutMember(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            if (!"member_id".equals(k)) {
                out.put(k, o.get(k));
            }
        }
        return out;
    }

    // ---- helpers ----

    /** ID 为 id 的路线，没有时为 null。 */
    private JSONObject route(String id) {
        return Api.find(api.list("travel_routes"), "ID", id);
    }

    /** data 里 key 下的数组，没有时新建。 */
    private JSONArray stored(String key) throws JSONException {
        JSONArray a = api.data().optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            api.data().put(key, a);
        }
        return a;
    }

    /** 现在再过 afterMillis 的时间，"yyyy-MM-dd HH:mm"。 */
    private static String now(long afterMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + afterMillis));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
