/*
 * Stand-in for the download module of okhttpserver (com.lzy.okhttpserver.download), which is not
 * served. Only the members the app calls. The real one is an Android Service holding the manager;
 * here the manager lives as long as the application.
 */
package com.lzy.okhttpserver.download;

import android.content.Context;

/**
 * 下载服务：取得应用内唯一的 DownloadManager。
 */
public class DownloadService {
    private static DownloadManager sManager;

    private DownloadService() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context app = context.getApplicationContext();
        if (sManager == null || sManager.context != app) {
            sManager = new DownloadManager(app);
        }
        return sManager;
    }
}
