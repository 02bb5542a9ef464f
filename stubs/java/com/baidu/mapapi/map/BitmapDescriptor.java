/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not available here: only the members
 * the app calls (TravelRouteFragment). Nothing is drawn; the map keeps the overlays it is given.
 */
package com.baidu.mapapi.map;

/** 标记图标：只记下图片资源 id，不解码 */
public class BitmapDescriptor {
    private final int mResId;
    private boolean mRecycled;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** 释放图标 */
    public void recycle() {
        mRecycled = true;
    }
}
