/*
 * A region in the digital library, pairing a region id with its display name. Both start as null
 * and are stored and returned without checks.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 数字图书馆地区 */
public class RegionAtlas implements Serializable {
    private static final long serialVersionUID = 1L;

    private String regionId;
    private String regionName;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
