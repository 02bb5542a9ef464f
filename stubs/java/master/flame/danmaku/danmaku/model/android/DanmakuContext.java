/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext; the library is not available here. Only the
 * members the app calls: the factory and the settings chain, which are kept and not used (nothing
 * is drawn).
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

/** 弹幕设置 */
public class DanmakuContext {
    int style;
    Map<Integer, Integer> maxLines;
    Map<Integer, Boolean> overlapping;
    boolean duplicateMerging = true;
    float scrollSpeed = 1f;
    float textScale = 1f;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.style = style;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlapping) {
        this.overlapping = overlapping;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeed = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.textScale = scale;
        return this;
    }
}
