/*
 * Serializable library menu with an id, name, type and an optional region list that starts null.
 * addRegionAtlas creates the list on first use, while newRegionAtlasInstance replaces any existing
 * list with an empty one, dropping regions added before it.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 数字图书馆菜单 */
public class DocMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String menuId;
    private String menuName;
    private String menuType;
    private ArrayList<RegionAtlas> regionsAtlas; // 菜单下的地区，没有地区时为空

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    /** 新建地区列表 */
    public void newRegionAtlasInstance() {
        regionsAtlas = new ArrayList<RegionAtlas>();
    }

    public void addRegionAtlas(RegionAtlas regionAtlas) {
        if (regionsAtlas == null) {
            regionsAtlas = new ArrayList<RegionAtlas>();
        }
        regionsAtlas.add(regionAtlas);
    }

    /**
     * Returns the held list itself, or null when neither list-creating method has run; callers
     * must check for null.
     */
    public ArrayList<RegionAtlas> getRegionsAtlas() {
        return regionsAtlas;
    }
}
