/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not available here: only the members
 * the app calls (TravelRouteFragment). Nothing is drawn; the map keeps the overlays it is given.
 */
package com.baidu.mapapi.map;

/** 创建标记图标（不需要 Context，字段初始化时即可调用） */
public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
