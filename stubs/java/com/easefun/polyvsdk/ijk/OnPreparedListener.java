/*
 * Stand-in for the Polyv video SDK's com.easefun.polyvsdk.ijk.OnPreparedListener (the SDK is not
 * available here).
 */
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** 视频准备好时回调 */
public interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
}
