/*
 * Stand-in for DanmakuFlameMaster's danmaku view interface (controller.IDanmakuView); the library is
 * not available here. Only the members the app calls. The view behind it (ui.widget.DanmakuView)
 * draws nothing.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** 弹幕视图 */
public interface IDanmakuView {
    boolean isPrepared();

    boolean isPaused();

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void start();

    void pause();

    void resume();

    void release();

    void show();

    void hide();

    void clearDanmakusOnScreen();

    boolean isShown();
}
