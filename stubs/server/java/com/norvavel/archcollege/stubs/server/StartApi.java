/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the calls of the
 * app's start (the launcher's boot image, the find tab's banners, the tab host's travel red point),
 * answered from "boot", "find_banners" and "travel_red" in the data.
 */
package com.norvavel.archcollege.stubs.server;

import org.json.JSONObject;

/** 启动相关接口：开机图、发现页横幅、旅行更新标记（发现标签的红点）。 */
final class StartApi {

    private StartApi() {
    }

    static void register(final Api api) {
        api.on("boot", "getboot", p -> boot(api));
        api.on("index", "getfind_banner", p -> Reply.ok(api.list("find_banners")));
        // 旅行最近一次更新的标记（字符串）；与应用记下的不同时显示红点
        api.on("Travel", "travel_red", p -> Reply.ok(api.data().optString("travel_red", "")));
    }

    /** 开机图 {boot_id, boot_pic, boot_url, boot_time, boot_type}；没有时 "002"。 */
    private static Reply boot(Api api) {
        JSONObject boot = api.data().optJSONObject("boot");
        if (boot == null) {
            return Reply.error("002", "暂无开机图");
        }
        return Reply.ok(boot);
    }
}
