/*
 * Holds app-wide constants: the server and live-status base addresses, read from system properties
 * when URL is first loaded, and the default avatar drawable id.
 */
package com.norvavel.archcollege.model;

import com.norvavel.archcollege.R;

/**
 * 常量
 */
public final class Const {

    private Const() {
    }

    /**
     * 服务器地址
     */
    public static final class URL {

        private URL() {
        }

        /**
         * 后台地址，以 "/" 结尾；由系统属性 archcollege.server 指定，默认指向本机的后台替身
         */
        public static final String SERVER_URL = serverUrl();

        private static String serverUrl() {
            String url = System.getProperty("archcollege.server", "http://127.0.0.1:18080/");
            // Appends a missing trailing slash, so a property value set without "/" still gives a
            // base address that ends in "/".
            return url.endsWith("/") ? url : url + "/";
        }

        /**
         * 直播状态接口地址（频道的推流、推流状态），以 "/" 结尾；由系统属性 archcollege.live 指定，默认同后台地址
         */
        public static final String LIVE_URL = System.getProperty("archcollege.live", SERVER_URL);
    }

    /**
     * 资源
     */
    public static final class RES {

        private RES() {
        }

        /**
         * 默认头像（加载中及加载失败时显示）
         */
        public static final int IMG_HEAD = R.drawable.icon_header;
    }
}
