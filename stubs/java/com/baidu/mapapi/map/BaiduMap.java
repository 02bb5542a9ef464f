/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not available here: only the members
 * the app calls (TravelRouteFragment). Nothing is drawn; the map keeps the overlays it is given.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 地图：记下覆盖物与视野，地图加载完（MapView 第一次布局后）回调 OnMapLoadedCallback */
public class BaiduMap {
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private OnMapLoadedCallback mLoadedCallback;
    private boolean mLoaded;
    private MapStatusUpdate mStatus;

    BaiduMap() {
    }

    /** 地图加载完成回调 */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public Overlay addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        return new Overlay(options);
    }

    /** 设置加载完成回调；已加载完时立即回调 */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = update;
    }

    /** 替身专有（测试用）：已加上的覆盖物 */
    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }

    void onLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }
}
