/*
 * Stand-in for DanmakuFlameMaster's ui.widget.DanmakuView (the view in the player layout); the
 * library is not available here. It keeps the prepared / paused / shown state the app asks for and
 * draws nothing.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** 弹幕视图（不绘制） */
public class DanmakuView extends View implements IDanmakuView {
    private volatile boolean prepared;
    private boolean paused = true;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        prepared = true;
    }

    @Override
    public void start() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void release() {
        prepared = false;
        paused = true;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void clearDanmakusOnScreen() {
    }
}
