/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser, under the obfuscated name the app uses
 * (master.flame.danmaku.danmaku.b.a_2); the library is not available here. The app only passes it
 * along; this one parses nothing.
 */
package master.flame.danmaku.danmaku.b;

/** 弹幕解析器 */
public class a_2 {
}
