/*
 * Application that keeps a static reference to itself, runs start-up setup and tracks the current
 * activity. onCreate stores the instance first, so getInstance returns null before it runs. It
 * then prepares image loading, registers push when the saved setting allows it, and hooks the
 * activity lifecycle. On resume the current activity is set. On destroy it is cleared only if it
 * is the same activity. getCurrentActivity therefore gives the last resumed activity that is not
 * yet destroyed, or null.
 */
package com.norvavel.archcollege.model.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.tencent.android.tpush.XGPushManager;

/**
 * Application，保存全局实例、当前界面（推送点击时用）
 */
public class IApp extends Application {

    private static IApp sInstance;

    /** 最近一个回到前台的界面，销毁后为 null */
    private Activity mCurrentActivity;
    /** 最近一次点击推送通知的时间（毫秒） */
    private long mPushClickTime;

    /**
     * 获取全局实例（onCreate 之后可用）
     */
    public static IApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the steps below, so code they reach, such as DbHelper.getInstance, already
        // sees this instance.
        sInstance = this;
        // 图片加载：先让 ImageUtils 按它的配置初始化 ImageLoader（TravelActivity 直接用 ImageLoader.getInstance()）
        ImageUtils.getBitmapFromCache("");
        // 推送开关默认打开：启动时按设置注册推送（同设置页打开开关时）
        if (SpCache.loadBoolean("is_need_push", true)) {
            XGPushManager.registerPush(getApplicationContext());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer activity in place. Example: A resumes, then B
                // resumes, then A is destroyed; the current activity stays B.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 当前界面（最近一个回到前台、尚未销毁的），没有时为 null
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setPushClickTime(long time) {
        mPushClickTime = time;
    }
}
