/*
 * Swaps ViewPager's private scroller, through reflection, for one whose animation length can be
 * scaled. It then drives page flips from a main-thread Handler that reposts one Runnable every
 * interval. startAutoScroll and stopAutoScroll set the mAutoScroll flag and schedule or cancel
 * that Runnable. A finger down pauses the flips; up or cancel resumes them only if that same touch
 * caused the pause. During an auto flip the scroller's factor is raised to the auto-scroll factor
 * and then put back to 1, so hand swipes keep the normal length.
 */
package com.norvavel.archcollege.view.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页；手指按住时暂停，抬起后继续
 */
public class AutoScrollViewPager extends ViewPager {

    /** 到了第一页或最后一页再往外滑：交给父控件 */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /** 翻页间隔（毫秒） */
    private long mInterval = 1500;
    /** 自动翻页时翻页动画时长的倍数 */
    private double mAutoScrollFactor = 1;
    /**
     * Only compared against SLIDE_BORDER_MODE_TO_PARENT. It starts at 0, so border handling stays
     * off until setSlideBorderMode is called with that value.
     */
    private int mSlideBorderMode;
    /** 是否在自动轮播 */
    private boolean mAutoScroll;
    /** 手指按住而暂停 */
    private boolean mStopByTouch;
    /**
     * X of the latest ACTION_DOWN, kept so that later move events can measure the swipe direction
     * dx.
     */
    private float mDownX;
    /**
     * Null when reflection failed in setViewPagerScroller; auto flips then run with the stock
     * duration.
     */
    private DurationScroller mScroller;
    /**
     * Bound to the main looper, so the scroll task runs on the UI thread that owns this view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page there is nothing to flip. The task still
            // reschedules itself below, so flipping starts once more pages appear.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Wraps from the last page to the first: with 3 pages, item 2 gives next 3, which
                // becomes 0.
                if (next >= getAdapter().getCount()) {
                    next = 0;
                }
                if (mScroller != null) {
                    // The factor is raised only around setCurrentItem, where the smooth scroll is
                    // started. Resetting it to 1 afterwards keeps user swipes at normal speed.
                    mScroller.mFactor = mAutoScrollFactor;
                }
                setCurrentItem(next, true);
                if (mScroller != null) {
                    mScroller.mFactor = 1;
                }
            }
            // Reposts itself on every run, so the loop continues until stopAutoScroll or detaching
            // removes it.
            sendScrollMessage(mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        // Runs after super, so ViewPager's own scroller already exists and is the one replaced.
        setViewPagerScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    /** 开始自动轮播（第一次翻页在 interval 之后） */
    public void startAutoScroll() {
        mAutoScroll = true;
        // The first flip comes one full interval later, not immediately.
        sendScrollMessage(mInterval);
    }

    /** 停止自动轮播 */
    public void stopAutoScroll() {
        mAutoScroll = false;
        // Only cancels the pending task; a flip that is already animating finishes.
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /** 自动翻页时，翻页动画时长是平常的几倍 */
    public void setAutoScrollDurationFactor(double factor) {
        mAutoScrollFactor = factor;
    }

    public void setSlideBorderMode(int mode) {
        mSlideBorderMode = mode;
    }

    private void sendScrollMessage(long delay) {
        // Removing first keeps at most one pending task, so repeated starts or reattaching never
        // flip at double rate.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delay);
    }

    /** 换上可以调节时长的 Scroller（ViewPager 的 mScroller 是私有的） */
    private void setViewPagerScroller() {
        try {
            // Both fields are private to the support ViewPager. If either is missing, the lookup
            // throws and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reuses ViewPager's own static interpolator, so only the duration differs from the
            // stock behaviour.
            mScroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (Exception e) {
            // Any reflection failure just leaves auto flips at the default speed.
            mScroller = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The pause applies only while auto scroll is on, so mStopByTouch records that this touch,
        // and not a caller, stopped it.
        if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
            mStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStopByTouch) {
            mStopByTouch = false;
            startAutoScroll();
        }

        if (mSlideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
            }
            int current = getCurrentItem();
            // Example: down at x=100 and now x=160 gives dx 60 > 0, a rightward swipe.
            float dx = ev.getX() - mDownX;
            // 在第一页往右滑，或在最后一页往左滑：让父控件接手
            boolean atBorder = (current == 0 && dx > 0) || (current == getAdapter().getCount() - 1 && dx < 0);
            // Blocks parent interception everywhere except at the border. A swipe past the first
            // or last page therefore lets the parent take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(!atBorder);
        }
        // Always passed on, so ViewPager still handles paging itself.
        return super.dispatchTouchEvent(ev);
    }

    /** 重新接上窗口（如列表更新后的列表头）：自动轮播开着就接着翻 */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            // Resumes after reattaching, because detaching removed the pending task while leaving
            // mAutoScroll set.
            sendScrollMessage(mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the task but keeps mAutoScroll, which onAttachedToWindow relies on.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    /** 按倍数拉长翻页动画的 Scroller */
    static class DurationScroller extends Scroller {
        double mFactor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every scroll's duration; factor 3 turns 200 ms into 600 ms, and the int cast
            // truncates.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
