/*
 * Adds no behaviour to ViewPager beyond the two constructors used from code and from layout XML.
 * Any effect its class comment describes depends on how the surrounding layout is set up.
 */
package com.norvavel.archcollege.view.widget.clipviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 露出两侧页面的 ViewPager：页面比容器窄，外层容器设 clipChildren="false" 并把触摸转给它，
 * 两侧相邻的页面因此可见、也能拖动
 */
public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
