package com.norvavel.archcollege.view.widget.clipviewpager;

/**
 * 可复用页面的 PagerAdapter，与 autoscrollviewpager 的同名类相同
 */
public abstract class RecyclingPagerAdapter
        extends com.norvavel.archcollege.view.widget.autoscrollviewpager.RecyclingPagerAdapter {
}
