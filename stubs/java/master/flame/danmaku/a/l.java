/*
 * Stand-in for DanmakuFlameMaster's danmaku view interface (controller.IDanmakuView), under the
 * obfuscated name the app uses (master.flame.danmaku.a.l); the library is not available here.
 * Only the members the app calls. The view behind it (ui.widget.DanmakuView) draws nothing.
 */
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** 弹幕视图 */
public interface l {
    /** isPrepared */
    boolean a();

    /** isPaused */
    boolean b();

    /** prepare(parser, context) */
    void a(BaseDanmakuParser parser, DanmakuContext context);

    /** start */
    void c();

    /** pause */
    void d();

    /** resume */
    void e();

    /** release */
    void f();

    /** show */
    void g();

    /** hide */
    void h();

    /** clearDanmakusOnScreen */
    void i();

    boolean isShown();
}
