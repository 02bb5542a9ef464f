/*
 * Sizes the player's video area: once a video view has been set and the screen is portrait, the
 * height is forced to 9/16 of the offered width; otherwise RelativeLayout measures from the
 * parent's own specs.
 */
package com.norvavel.archcollege.view.widget.polyvplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;

/**
 * 播放器的视频区：竖屏时宽度占满、高度为宽度的 9/16，横屏时占满全屏。
 * 视频 View（setVideoView）和它上面的控制栏、提示层都放在这里
 */
public class VideoViewContainer extends RelativeLayout {

    private IjkVideoView mVideoView;

    public VideoViewContainer(Context context) {
        super(context);
    }

    public VideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 放在这个区域里的视频 View */
    public void setVideoView(IjkVideoView videoView) {
        mVideoView = videoView;
        // Re-measure so the portrait 9/16 rule applies as soon as a video view exists.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 1080 px wide spec gives 1080 * 9 / 16 = 607 px (integer division), passed
            // as EXACTLY so children see a fixed height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
