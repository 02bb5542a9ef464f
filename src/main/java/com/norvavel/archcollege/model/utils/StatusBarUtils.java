/*
 * Reads the status bar height in pixels from the platform's dimension resource, looked up by name
 * at runtime.
 */
package com.norvavel.archcollege.model.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 状态栏高度
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 状态栏高度（px），取系统 dimen "status_bar_height"，没有时返回 0
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height falls back to 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
