/*
 * Stand-in for the Polyv video SDK's com.easefun.polyvsdk.danmaku.DanmakuInfo (the SDK is not
 * available here): one comment to send.
 */
package com.easefun.polyvsdk.danmaku;

/** 一条弹幕 */
public class DanmakuInfo {
    public final String vid;
    public final String text;
    public final String time;
    public final int fontSize;
    public final String mode;
    public final int color;

    public DanmakuInfo(String vid, String text, String time, int fontSize, String mode, int color) {
        this.vid = vid;
        this.text = text;
        this.time = time;
        this.fontSize = fontSize;
        this.mode = mode;
        this.color = color;
    }
}
