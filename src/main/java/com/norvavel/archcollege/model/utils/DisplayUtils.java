package com.norvavel.archcollege.model.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * dp → px
     */
    public static int dpToPx(Context context, int dp) {
        return DpUtils.dpToPx(context, dp);
    }
}
