/*
 * Stand-in for DanmakuFlameMaster's ui.widget.DanmakuView (the view in the player layout); the
 * library is not available here. It keeps the prepared / paused / shown state the app asks for and
 * draws nothing.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.a.l;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** 弹幕视图（不绘制） */
public class DanmakuView extends View implements l {
    private volatile boolean prepared;
    private boolean paused = true;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean a() {
        return prepared;
    }

    @Override
    public boolean b() {
        return paused;
    }

    @Override
    public void a(BaseDanmakuParser parser, DanmakuContext context) {
        prepared = true;
    }

    @Override
    public void c() {
        paused = false;
    }

    @Override
    public void d() {
        paused = true;
    }

    @Override
    public void e() {
        paused = false;
    }

    @Override
    public void f() {
        prepared = false;
        paused = true;
    }

    @Override
    public void g() {
        setVisibility(VISIBLE);
    }

    @Override
    public void h() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void i() {
    }
}
