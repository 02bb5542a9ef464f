/*
 * Stand-in for the Polyv video SDK's player view com.easefun.polyvsdk.ijk.IjkVideoView (the SDK and
 * the Polyv service are not available here). Only the members the app calls. A plain stand-in that
 * lets the player screen run: it decodes and draws nothing. It keeps the source (vid or live
 * channel), answers "prepared" after start() (hiding the buffering indicator), and counts the play position on the clock while
 * "playing"; the duration is unknown (0), so playback never completes by itself. A tap is reported
 * as a Click; the other gesture and status listeners are kept and never called.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** 视频播放 View（不解码、不绘制） */
public class IjkVideoView extends FrameLayout {

    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    /** 手势回调：start 手指按下（移动中），end 手指抬起 */
    public interface Click {
        void callback(boolean start, boolean end);
    }

    public interface SwipeLeft {
        void callback(boolean start, boolean end);
    }

    public interface SwipeRight {
        void callback(boolean start, boolean end);
    }

    public interface LeftUp {
        void callback(boolean start, boolean end);
    }

    public interface LeftDown {
        void callback(boolean start, boolean end);
    }

    public interface RightUp {
        void callback(boolean start, boolean end);
    }

    public interface RightDown {
        void callback(boolean start, boolean end);
    }

    /** 播放出错的原因 */
    public static class ErrorReason {
        public enum ErrorType {
            NETWORK_DENIED
        }

        private final ErrorType type;

        public ErrorReason(ErrorType type) {
            this.type = type;
        }

        public ErrorType getType() {
            return type;
        }
    }

    private String mVid;
    private boolean mPrepared;
    private boolean mPlaying;
    /** 暂停时的位置；播放中为开始计时时的位置（毫秒） */
    private int mPosition;
    private long mPlayStartedAt;
    private OnPreparedListener mOnPreparedListener;
    private OnPlayPauseListener mOnPlayPauseListener;
    private Click mClick;
    private View mController;
    private View mBufferingIndicator;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 缓冲时显示的 View；替身在“准备好”时把它收起 */
    public void setMediaBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setNeedGestureDetector(boolean need) {
    }

    public void setVideoLayout(int layout) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnVideoStatusListener(OnVideoStatusListener l) {
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener l) {
    }

    /**
     * This setter and the other status, error and info setters with empty bodies drop the
     * listener, so no error, info or status is ever reported. The real player calls these when
     * playback fails or its state changes.
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    }

    public void setOnPlayPauseListener(OnPlayPauseListener l) {
        mOnPlayPauseListener = l;
    }

    public void setClick(Click l) {
        mClick = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mClick != null) {
            mClick.callback(false, true);
        }
        return true;
    }

    public void setSwipeLeft(SwipeLeft l) {
    }

    public void setSwipeRight(SwipeRight l) {
    }

    public void setLeftUp(LeftUp l) {
    }

    public void setLeftDown(LeftDown l) {
    }

    public void setRightUp(RightUp l) {
    }

    public void setRightDown(RightDown l) {
    }

    /** 控制栏（应用的 MediaController） */
    public void setMediaController(View controller) {
        mController = controller;
    }

    /** 点播：视频 vid */
    public void setVid(String vid) {
        mVid = vid;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
    }

    /** 直播：用户 id、频道 id */
    public void setLivePlay(String userId, String channelId, boolean showAd) {
        setVid(channelId);
    }

    public void start() {
        if (mVid == null || mPlaying) {
            return;
        }
        mPlaying = true;
        mPlayStartedAt = SystemClock.uptimeMillis();
        if (mOnPlayPauseListener != null) {
            mOnPlayPauseListener.onPlay();
        }
        if (!mPrepared) {
            mPrepared = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(GONE);
                    }
                    if (mOnPreparedListener != null && mPrepared) {
                        // The listener gets null here, not a media player, unlike the real view,
                        // which passes its media player once the video is prepared; a listener
                        // that calls methods on its argument fails with a NullPointerException.
                        mOnPreparedListener.onPrepared(null);
                    }
                }
            });
        }
    }

    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            if (mOnPlayPauseListener != null) {
                mOnPlayPauseListener.onPause();
            }
        }
    }

    /** 暂停；参数为真时为准备好后先不播放 */
    public void pause(boolean fromPrepared) {
        pause();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(int msec) {
        mPosition = Math.max(0, msec);
        mPlayStartedAt = SystemClock.uptimeMillis();
    }

    /** 当前位置（毫秒） */
    public int getCurrentPosition() {
        if (mPlaying) {
            return mPosition + (int) (SystemClock.uptimeMillis() - mPlayStartedAt);
        }
        return mPosition;
    }

    /** 时长（毫秒）；替身不解码，不知道时长，为 0 */
    public int getDuration() {
        return 0;
    }

    public void stopPlayback() {
        mPlaying = false;
        mPrepared = false;
        mPosition = 0;
    }

    public void destroy() {
        stopPlayback();
        mVid = null;
        mController = null;
    }
}
