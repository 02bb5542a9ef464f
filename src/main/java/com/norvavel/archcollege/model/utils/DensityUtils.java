package com.norvavel.archcollege.model.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp → px
     */
    public static int dip2px(Context context, float dp) {
        return DpUtils.dpToPx(context, dp);
    }
}
