/*
 * Lazily creates two typefaces from the app's assets on first request and caches them in static
 * fields, so later calls return the same instance. If creating a typeface throws, the platform
 * default or default bold face is cached instead, and that asset is not tried again.
 */
package com.norvavel.archcollege.view.widget.fontview;

import android.graphics.Typeface;

import com.norvavel.archcollege.model.base.IApp;

/**
 * 字体：从 assets/fonts 加载，加载失败时用系统默认字体。
 * 原字体取不到，assets 里的两个文件是 DejaVu Sans / DejaVu Sans Bold 的副本（许可见 fonts/DejaVu-LICENSE.txt）
 */
public class FontTools {

    private static final String HIRAGINO_SANS = "fonts/HiraginoSans.ttf";
    private static final String HIRAGINO_SANS_BOLD = "fonts/HiraginoSans-Bold.ttf";

    private static Typeface sHiraginoSans;
    private static Typeface sHiraginoSansBold;

    private FontTools() {
    }

    public static Typeface getHiraginoSans() {
        if (sHiraginoSans == null) {
            sHiraginoSans = load(HIRAGINO_SANS, Typeface.DEFAULT);
        }
        return sHiraginoSans;
    }

    public static Typeface getHiraginoSansBold() {
        if (sHiraginoSansBold == null) {
            sHiraginoSansBold = load(HIRAGINO_SANS_BOLD, Typeface.DEFAULT_BOLD);
        }
        return sHiraginoSansBold;
    }

    private static Typeface load(String path, Typeface fallback) {
        try {
            // Needs the application instance from IApp.getInstance(), since the assets are read
            // through it.
            return Typeface.createFromAsset(IApp.getInstance().getAssets(), path);
        } catch (Exception e) {
            return fallback;
        }
    }
}
