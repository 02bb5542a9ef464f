/*
 * Supplies the fixed list of 34 provincial-level region names in a set order. A name's position
 * plus one is its id; for example, 上海 at index 8 has id 9.
 */
package com.norvavel.archcollege.model.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 省级行政区列表（34 个，按行政区划代码顺序）；下标 + 1 即省份 id
 */
public class ProvinceUtils {

    private static final String[] PROVINCES = {
            "北京", "天津", "河北", "山西", "内蒙古",
            "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东",
            "河南", "湖北", "湖南", "广东", "广西", "海南",
            "重庆", "四川", "贵州", "云南", "西藏",
            "陕西", "甘肃", "青海", "宁夏", "新疆",
            "台湾", "香港", "澳门"
    };

    private ProvinceUtils() {
    }

    /**
     * 省份名称列表（每次返回新的列表）
     */
    public static ArrayList<String> getProvinces(Context context) {
        // Each call returns a fresh copy, so callers can add or remove entries without touching
        // the shared array.
        return new ArrayList<String>(Arrays.asList(PROVINCES));
    }
}
