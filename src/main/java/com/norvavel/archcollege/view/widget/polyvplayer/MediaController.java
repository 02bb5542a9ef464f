/*
 * A FrameLayout inflated from a layout that overlays a video view and relays controls to it: play
 * and pause, seeking, orientation, danmaku and chapter picking. Each of these actions is reported
 * to its listener. While the view is attached, a Runnable reposts itself every second to copy the
 * player's position into the seek bar and refresh the play label. A second Runnable hides the bar
 * 5 seconds after the last show. The seek bar counts whole seconds while the player uses
 * milliseconds, so values are multiplied or divided by 1000 between them. The chapter list is
 * rebuilt from a static field of the course details screen whenever the chapter is set.
 */
package com.norvavel.archcollege.view.widget.polyvplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.util.TimeTool;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.CourseDetailsActivity;
import com.norvavel.archcollege.model.entity.CourseDetails;

import java.util.ArrayList;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * 播放器的控制栏，盖在视频上（setAnchorView 把它放进视频所在的布局）：
 * 上面是返回、章节名、时间、电量；下面是播放 / 暂停、进度条（单位：秒）、弹幕、选集、横竖屏。
 * 直播没有进度条和弹幕；有章节的课程才有选集。显示 5 秒后自动收起
 */
public class MediaController extends FrameLayout implements View.OnClickListener {

    /** 返回 */
    public interface OnBackClickListener {
        /**
         * Called when the back icon is tapped.
         */
        void onBack();
    }

    /** 横竖屏切换 */
    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    /** 点击发弹幕 */
    public interface OnCreateDanmakuClickListener {
        void onCreateDanmakuClick();
    }

    /** 选集里点了一个章节 */
    public interface OnMenuItemClickListener {
        void onMenuItem(CourseDetails.Chapter chapter);
    }

    /** 用户点了播放（true）或暂停（false） */
    public interface OnUpdateStartNowListener {
        void onUpdate(boolean start);
    }

    /**
     * Delay before the bar hides itself, in milliseconds; every show restarts it.
     */
    private static final int SHOW_MILLIS = 5000;

    /**
     * Fixed at construction. Besides hiding the chapters button, it decides whether updateChapters
     * builds any rows.
     */
    private final boolean mShowChapterMenu;
    /**
     * Fixed at construction; it hides the seek bar, the position text and the danmaku button.
     */
    private final boolean mIsLive;
    private IjkVideoView mVideoView;
    private IDanmakuView mDanmakuView;
    private CourseDetails.Chapter mCurrentChapter;
    /**
     * When true, every user move of the seek bar seeks the player; when false, only the release
     * does.
     */
    private boolean mInstantSeeking;
    /**
     * True while the thumb is held, so the periodic refresh does not move the bar under the
     * finger.
     */
    private boolean mDragging;

    /**
     * Its visibility is what isShowing reports and what show and hide switch.
     */
    private final View mLayoutBar;
    private final TextView mTvTitle;
    private final TextView mTvTime;
    private final TextView mTvBattery;
    private final TextView mTvPlay;
    private final TextView mTvPosition;
    private final SeekBar mSeekBar;
    private final View mLayoutChapters;
    /**
     * Holds one inflated row per chapter, inside the scroll container held in mLayoutChapters.
     */
    private final LinearLayout mLlayoutChapters;

    private OnBackClickListener mOnBackClickListener;
    private OnBoardChangeListener mOnBoardChangeListener;
    private OnCreateDanmakuClickListener mOnCreateDanmakuClickListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnUpdateStartNowListener mOnUpdateStartNow;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /** 每秒刷新进度与播放键 */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Copies the position only while playing and not dragging, so a paused player or a
            // held thumb keeps the shown position.
            if (mVideoView != null && !mDragging && mVideoView.isPlaying()) {
                setNewtime(mVideoView.getCurrentPosition());
            }
            updatePlayButton();
            // Reposts itself, so the loop runs until onDetachedFromWindow removes it;
            // View.postDelayed runs it on the UI thread.
            postDelayed(this, 1000);
        }
    };

    /**
     * @param showChapterMenu 是否有选集
     * @param isLive          是否直播
     */
    public MediaController(Context context, boolean showChapterMenu, boolean isLive) {
        super(context);
        mShowChapterMenu = showChapterMenu;
        mIsLive = isLive;
        // Inflates into this view, so the findViewById calls below search the controller's own
        // children.
        inflate(context, R.layout.layout_media_controller, this);
        mLayoutBar = findViewById(R.id.llayoutController);
        mTvTitle = (TextView) findViewById(R.id.tvControllerTitle);
        mTvTime = (TextView) findViewById(R.id.tvControllerTime);
        mTvBattery = (TextView) findViewById(R.id.tvControllerBattery);
        mTvPlay = (TextView) findViewById(R.id.tvControllerPlay);
        mTvPosition = (TextView) findViewById(R.id.tvControllerPosition);
        mSeekBar = (SeekBar) findViewById(R.id.sbController);
        mLayoutChapters = findViewById(R.id.svControllerChapters);
        mLlayoutChapters = (LinearLayout) findViewById(R.id.llayoutControllerChapters);

        findViewById(R.id.ivControllerBack).setOnClickListener(this);
        findViewById(R.id.tvControllerDanmaku).setOnClickListener(this);
        findViewById(R.id.tvControllerChapters).setOnClickListener(this);
        findViewById(R.id.tvControllerBoard).setOnClickListener(this);
        mTvPlay.setOnClickListener(this);
        // Live streams have no position to seek, so the seek bar, position text and danmaku button
        // are removed.
        if (isLive) {
            mSeekBar.setVisibility(View.GONE);
            mTvPosition.setVisibility(View.GONE);
            findViewById(R.id.tvControllerDanmaku).setVisibility(View.GONE);
        }
        if (!showChapterMenu) {
            findViewById(R.id.tvControllerChapters).setVisibility(View.GONE);
        }
        // Both start hidden; the bar appears only after show or toggleVisiblity.
        mLayoutChapters.setVisibility(View.GONE);
        mLayoutBar.setVisibility(View.GONE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in seconds; times 1000 gives the milliseconds the formatter
                    // takes, for example 90 to 90000.
                    mTvPosition.setText(TimeTool.generateTime(progress * 1000L));
                    if (mInstantSeeking) {
                        // With instant seeking on, the player follows the thumb on every move.
                        playerSeekTo(progress);
                    }
                    // Each user move calls show, which pushes the auto hide back another 5
                    // seconds.
                    show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // With instant seeking off, the player jumps once, on release, to the final
                // position.
                if (!mInstantSeeking) {
                    playerSeekTo(seekBar.getProgress());
                }
            }
        });
    }

    public void setIjkVideoView(IjkVideoView videoView) {
        mVideoView = videoView;
    }

    /** 放到 anchor 所在的布局里，盖在它上面 */
    public void setAnchorView(View anchor) {
        // Detaches first, so a second call moves the controller rather than adding it twice, which
        // addView would refuse.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) anchor.getParent();
        // Inserted right after the anchor so it draws on top of it and fills the same parent. The
        // anchor must already have a ViewGroup parent.
        parent.addView(this, parent.indexOfChild(anchor) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setIDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    public void setCurrentChapter(CourseDetails.Chapter chapter) {
        mCurrentChapter = chapter;
        // A null chapter blanks the title, and no row is highlighted afterwards.
        mTvTitle.setText(chapter == null ? "" : chapter.name);
        // Rebuilt so the highlight follows the current chapter.
        updateChapters();
    }

    /** 拖动进度条时是否立即跳转（否则松手时跳转） */
    public void setInstantSeeking(boolean instantSeeking) {
        mInstantSeeking = instantSeeking;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the one-second refresh loop once the view is on screen; detaching stops it.
        post(mProgressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both callbacks are removed so neither touches the views after detaching.
        removeCallbacks(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }

    public boolean isShowing() {
        return mLayoutBar.getVisibility() == View.VISIBLE;
    }

    /** 显示 / 收起 */
    public void toggleVisiblity() {
        // Decided by the bar's visibility; the chapter list alone does not count as showing.
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    private void show() {
        mLayoutBar.setVisibility(View.VISIBLE);
        updatePlayButton();
        // Removing before posting keeps one pending hide, so each show gives a full 5 seconds from
        // now.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_MILLIS);
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        mLayoutBar.setVisibility(View.GONE);
        // Hiding the bar also closes the chapter list, so the next show starts with it closed.
        mLayoutChapters.setVisibility(View.GONE);
    }

    /** 进度条到头（播放完） */
    public void setProgressMax() {
        // Moves only the bar to its end; the time text and the player are left as they are.
        mSeekBar.setProgress(mSeekBar.getMax());
    }

    public int getSeekbarProgress() {
        return mSeekBar.getProgress();
    }

    public int getSeekbarMaxProgress() {
        return mSeekBar.getMax();
    }

    /** 只移动进度条（秒） */
    public void seekbarSeekTo(int progress) {
        mSeekBar.setProgress(progress);
        // Updates the bar and the time text without seeking the player.
        mTvPosition.setText(TimeTool.generateTime(progress * 1000L));
    }

    /** 播放器跳到 progress 秒 */
    public void playerSeekTo(int progress) {
        if (mVideoView != null) {
            // Converts seconds to the player's milliseconds: 75 becomes 75000.
            mVideoView.seekTo(progress * 1000);
        }
    }

    /** 播放器当前位置（毫秒） */
    public int getPlayerCurrentPosition() {
        // Returns 0 when no video view is set.
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    /** 按播放位置（毫秒）刷新进度条与时间 */
    public void setNewtime(int millis) {
        // The max is recomputed from the duration in whole seconds. It is skipped while the
        // duration is 0 or less, so the max is never set to 0 from an unknown length.
        if (mVideoView != null && mVideoView.getDuration() > 0) {
            mSeekBar.setMax(mVideoView.getDuration() / 1000);
        }
        // Example: 125400 ms sets progress 125, while the text is formatted from the full
        // milliseconds.
        mSeekBar.setProgress(millis / 1000);
        mTvPosition.setText(TimeTool.generateTime(millis));
    }

    /** 当前时间，如 "20:30" */
    public void setTime(String time) {
        mTvTime.setText(time);
    }

    /** 电量，如 "80%" */
    public void setBattery(String battery) {
        mTvBattery.setText(battery);
    }

    public void setOnBackClickListener(OnBackClickListener l) {
        mOnBackClickListener = l;
    }

    public void setOnBoardChangeListener(OnBoardChangeListener l) {
        mOnBoardChangeListener = l;
    }

    public void setOnCreateDanmakuClickListener(OnCreateDanmakuClickListener l) {
        mOnCreateDanmakuClickListener = l;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        mOnMenuItemClickListener = l;
    }

    public void setOnUpdateStartNow(OnUpdateStartNowListener l) {
        mOnUpdateStartNow = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivControllerBack:
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onBack();
                }
                break;
            case R.id.tvControllerPlay:
                // Without a video view the tap does nothing, not even showing the bar.
                if (mVideoView == null) {
                    break;
                }
                // Pauses or resumes the player and the danmaku together, so the comments stay in
                // step with the video.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    if (mDanmakuView != null) {
                        mDanmakuView.pause();
                    }
                } else {
                    mVideoView.start();
                    if (mDanmakuView != null) {
                        mDanmakuView.resume();
                    }
                }
                if (mOnUpdateStartNow != null) {
                    // Reports the state read back from the player after the toggle.
                    mOnUpdateStartNow.onUpdate(mVideoView.isPlaying());
                }
                // Keeps the bar visible and restarts the 5 second hide timer.
                show();
                break;
            case R.id.tvControllerDanmaku:
                if (mOnCreateDanmakuClickListener != null) {
                    mOnCreateDanmakuClickListener.onCreateDanmakuClick();
                }
                break;
            case R.id.tvControllerChapters:
                // Toggles the chapter list, and show restarts the timer, so the whole overlay
                // still closes 5 seconds later.
                mLayoutChapters.setVisibility(mLayoutChapters.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                show();
                break;
            case R.id.tvControllerBoard:
                // Assumes the controller was created with an Activity context; any other context
                // makes this cast throw.
                Activity activity = (Activity) getContext();
                // Chosen from the current configuration: landscape switches to portrait, and
                // anything else switches to landscape, with the listener told which.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (mOnBoardChangeListener != null) {
                        mOnBoardChangeListener.onPortrait();
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (mOnBoardChangeListener != null) {
                        mOnBoardChangeListener.onLandscape();
                    }
                }
                break;
        }
    }

    private void updatePlayButton() {
        // The label follows the player's state; with no video view it reads play.
        mTvPlay.setText(mVideoView != null && mVideoView.isPlaying() ? "暂停" : "播放");
    }

    /** 选集：课程的全部章节，当前章节高亮 */
    private void updateChapters() {
        mLlayoutChapters.removeAllViews();
        // Reads a static field of the course details screen instead of passed-in data, so it lists
        // whatever course that screen last stored.
        CourseDetails details = CourseDetailsActivity.mCourseDetails;
        if (!mShowChapterMenu || details == null) {
            return;
        }
        ArrayList<CourseDetails.Chapter> chapters = new ArrayList<CourseDetails.Chapter>();
        // Courses with big course groups flatten every group's chapters in order; the others use
        // the flat chapter list.
        if (details.isHasBigCourse() && details.getArrCourseChapter() != null) {
            for (CourseDetails.CourseChapter group : details.getArrCourseChapter()) {
                if (group.arrChapter != null) {
                    chapters.addAll(group.arrChapter);
                }
            }
        } else if (details.getArrChapter() != null) {
            chapters.addAll(details.getArrChapter());
        }
        for (final CourseDetails.Chapter chapter : chapters) {
            // Inflated with a null root, so addView gives each row default layout params.
            TextView tv = (TextView) inflate(getContext(), R.layout.layout_media_controller_chapter, null);
            tv.setText(chapter.name);
            // Matches by id, not identity, so an equal chapter from another list instance is still
            // highlighted; chapters with a null id never are.
            boolean current = mCurrentChapter != null && chapter.id != null && chapter.id.equals(mCurrentChapter.id);
            tv.setTextColor(current ? getResources().getColor(R.color.app_style) : Color.WHITE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the controls, moves the title and highlight to the chosen chapter
                    // through setCurrentChapter, and then notifies the listener.
                    hide();
                    setCurrentChapter(chapter);
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItem(chapter);
                    }
                }
            });
            mLlayoutChapters.addView(tv);
        }
    }
}
