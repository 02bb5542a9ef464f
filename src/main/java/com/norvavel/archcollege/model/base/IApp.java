package com.norvavel.archcollege.model.base;

import android.app.Application;

/**
 * Application，保存全局实例
 */
public class IApp extends Application {

    private static IApp sInstance;

    /**
     * 获取全局实例（onCreate 之后可用）
     */
    public static IApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
