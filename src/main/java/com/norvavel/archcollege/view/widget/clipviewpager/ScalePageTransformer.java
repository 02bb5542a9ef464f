/*
 * Scales each page by its distance from the centre while the pager scrolls.
 */
package com.norvavel.archcollege.view.widget.clipviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换效果：居中的页面原大，离开中间的页面逐渐缩小到 MIN_SCALE
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position 为页面相对当前位置的偏移：0 居中，-1 / 1 为左右相邻一页
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
