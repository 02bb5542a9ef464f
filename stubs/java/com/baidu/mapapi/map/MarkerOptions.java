/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not available here: only the members
 * the app calls (TravelRouteFragment). Nothing is drawn; the map keeps the overlays it is given.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 标记：位置与图标 */
public final class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
