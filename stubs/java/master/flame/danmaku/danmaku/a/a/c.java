/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext, under the obfuscated name the app uses
 * (master.flame.danmaku.danmaku.a.a.c); the library is not available here. Only the members the app
 * calls: the factory and the settings chain, which are kept and not used (nothing is drawn).
 */
package master.flame.danmaku.danmaku.a.a;

import java.util.Map;

/** 弹幕设置 */
public class c {
    int style;
    Map<Integer, Integer> maxLines;
    Map<Integer, Boolean> overlapping;
    boolean duplicateMerging = true;
    float scrollSpeed = 1f;
    float textScale = 1f;

    /** create */
    public static c a() {
        return new c();
    }

    /** setDanmakuStyle */
    public c a(int style, float... values) {
        this.style = style;
        return this;
    }

    /** setMaximumLines */
    public c a(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /** preventOverlapping */
    public c b(Map<Integer, Boolean> overlapping) {
        this.overlapping = overlapping;
        return this;
    }

    /** setDuplicateMergingEnabled */
    public c a(boolean enabled) {
        this.duplicateMerging = enabled;
        return this;
    }

    /** setScrollSpeedFactor */
    public c b(float factor) {
        this.scrollSpeed = factor;
        return this;
    }

    /** setScaleTextSize */
    public c a(float scale) {
        this.textScale = scale;
        return this;
    }
}
