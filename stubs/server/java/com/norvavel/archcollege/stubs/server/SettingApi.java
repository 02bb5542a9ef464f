/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the settings calls
 * (version check, feedback, device unbind at logout) and the about page, answered from the edition,
 * about and users in the data; feedback and unbinds are stored. The edition's download is
 * files/apk/archcollege-1.1.0.apk, a placeholder package: only a manifest (com.norvavel.archcollege,
 * versionName 1.1.0), made with `aapt package -M AndroidManifest.xml -I framework-res.apk -F ...`.
 */
package com.norvavel.archcollege.stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 设置接口：检查新版本、意见反馈、退出登录时解绑设备，以及关于页面。 */
final class SettingApi {
    private final Api api;

    SettingApi(Api api) {
        this.api = api;
        api.on("edition", "getedition", this::edition);
        api.on("feedback", "addfeedback", this::feedback);
        api.on("member", "deviceMemberUnwrap", this::unwrap);
        api.on("App", "aboutApp", this::about);
    }

    /** 该系统（system_type）的最新版本：[{version_number, download_address}]。 */
    private Reply edition(Params p) {
        JSONObject e = Api.find(api.list("edition"), "system_type", p.get("system_type", "Android"));
        if (e == null) {
            return Reply.error(Reply.NO_MORE, "没有版本信息");
        }
        return Reply.ok(new JSONArray().put(e));
    }

    /** 记下反馈（phone_model, feedback, email）；内容为空时拒绝。 */
    private Reply feedback(Params p) throws JSONException {
        if (!p.has("feedback")) {
            return Reply.error("004", "反馈内容不能为空");
        }
        stored("feedbacks").put(new JSONObject().put("phone_model", p.get("phone_model", ""))
                .put("feedback", p.get("feedback")).put("email", p.get("email", "")).put("date", now()));
        return Reply.ok(null, "感谢您的反馈");
    }

    /** 解绑会员（member_id）与本设备：记下这次解绑。 */
    private Reply unwrap(Params p) throws JSONException {
        if (api.user(p.get("member_id")) == null) {
            return Reply.error("010", "用户不存在");
        }
        stored("device_unwraps").put(new JSONObject().put("member_id", p.get("member_id")).put("date", now()));
        return Reply.ok(null, "解绑成功");
    }

    /** 关于页面（HTML）：应用简介与请求里的版本号 v。 */
    private Reply about(Params p) throws JSONException {
        JSONObject about = api.data().optJSONObject("about");
        if (about == null) {
            about = new JSONObject();
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>关于我们</title></head><body>");
        html.append("<h2>").append(escape(about.optString("name"))).append("</h2>");
        html.append("<p>版本 ").append(escape(p.get("v", ""))).append("</p>");
        JSONArray lines = about.optJSONArray("intro");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            html.append("<p>").append(escape(lines.getString(i))).append("</p>");
        }
        html.append("<p>").append(escape(about.optString("contact"))).append("</p></body></html>");
        return Reply.html(html.toString());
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

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
