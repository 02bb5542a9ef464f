/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser; the library is not available here. The app
 * only passes it along; this one parses nothing.
 */
package master.flame.danmaku.danmaku.parser;

/** 弹幕解析器 */
public class BaseDanmakuParser {
}
