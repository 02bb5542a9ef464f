/*
 * Stand-in for the Polyv video SDK's com.easefun.polyvsdk.danmaku.DanmakuManager (the SDK and the
 * Polyv danmaku service are not available here). Only the members the app calls. It reaches no
 * server: the comments "from the server" are an empty stream, and a sent comment is reported as
 * sent (it goes nowhere).
 */
package com.easefun.polyvsdk.danmaku;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** 弹幕的读取与发送 */
public class DanmakuManager {

    public interface GetDanmakuListener {
        void success(int type, List<DanmakuInfo> listDanmakuInfos);

        void fail(int errorCode);
    }

    public interface SendDanmakuListener {
        void fail(int errorCode);

        void success();
    }

    private DanmakuInfo mToSend;
    private SendDanmakuListener mSendListener;

    public void setGetDanmakuListener(GetDanmakuListener l) {
    }

    /** 读取视频的弹幕（会阻塞，应在子线程调用）；替身没有弹幕服务，为空 */
    public InputStream getDanmakuByServer(String vid, int limit) {
        return new ByteArrayInputStream(new byte[0]);
    }

    public BaseDanmakuParser getBaseDanmakuParser(InputStream in) {
        return new BaseDanmakuParser();
    }

    public void setSendDanmaku(DanmakuInfo info) {
        mToSend = info;
    }

    public void setSendDanmakuListener(SendDanmakuListener l) {
        mSendListener = l;
    }

    /** 发送 setSendDanmaku 给出的弹幕；替身不发往任何地方 */
    public void sendDanmakuToServer() {
        if (mToSend == null) {
            if (mSendListener != null) {
                mSendListener.fail(-1);
            }
            return;
        }
        mToSend = null;
        if (mSendListener != null) {
            mSendListener.success();
        }
    }

    public void showDanmaku(IDanmakuView danmakuView, BaseDanmakuParser parser, DanmakuContext context) {
        if (danmakuView != null && !danmakuView.isPrepared()) {
            danmakuView.prepare(parser, context);
        }
    }

    public void release() {
        mSendListener = null;
    }
}
