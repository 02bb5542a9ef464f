/*
 * Converts dp values to whole pixels using the display density from the given context's resources.
 */
package com.norvavel.archcollege.model.utils;

import android.content.Context;

/**
 * dp → px
 */
public class DpUtils {

    private DpUtils() {
    }

    /**
     * dp 转为像素（四舍五入）
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }
}
