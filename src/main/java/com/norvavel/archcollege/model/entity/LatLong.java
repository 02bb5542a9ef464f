/*
 * A longitude and latitude pair stored as doubles. Both start at 0.0, which is a real coordinate,
 * so an unset point cannot be told apart from one at 0,0.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 经纬度 */
public class LatLong implements Serializable {
    private static final long serialVersionUID = 1L;

    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
