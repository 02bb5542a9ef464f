/*
 * Exposes the size of HomeFragment's loaded article list to test classes outside this package.
 */
package com.norvavel.archcollege.controller.activity.main;

/** 测试用：读首页标签已加载的条数 */
public final class Tabs {

    private Tabs() {
    }

    /** 首页列表已加载的条数 */
    public static int homeCount(HomeFragment home) {
        return home.mArrHomeInfo.size();
    }
}
