/*
 * Scrolls itself as a whole, through scrollY, to collapse the top view while the nav bar stays
 * above the content of the current Fragment. onMeasure makes the content tall enough that, at full
 * scroll, nav and content fill the layout exactly. scrollTo clamps every scroll to
 * 0..getMaxScroll, whether it comes from a drag, scrollBy or a fling driven by computeScroll.
 * Interception gives a vertical drag to this layout while the top can still collapse, or can
 * expand with the Fragment's list at its top. After each change the listener is told the absolute
 * collapsed height.
 */
package com.norvavel.archcollege.view.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.norvavel.archcollege.R;

/**
 * 顶部可收起的布局，内容是 Fragment。竖直排列：顶部 id_stickynavlayout_topview、标签栏（紧接其后）、
 * Fragment 容器 id_stickynavlayout_fragment。
 * 上滑时先收起顶部（最多收起顶部高度 × shrinkScale），标签栏停住，之后由 Fragment 里的列表滚动；
 * 列表回到最上面再下拉时顶部展开。Fragment 里滚动的 View 取 id 为 id_stickynavlayout_innerscrollview 的，
 * 没有时取其中第一个列表、ScrollView 或 WebView
 */
public class StickyNavLayout2 extends LinearLayout {

    /** 顶部滚动监听 */
    public interface OnTopViewScrollListener {
        /** scrollY：顶部已收起的高度（px） */
        void onTopViewScroll(int scrollY);
    }

    /**
     * Found by id; its measured height bounds the scroll range.
     */
    private View mTop;
    /**
     * The child directly before the content container.
     */
    private View mNav;
    /**
     * Measured in onMeasure to the height left below the nav at full collapse.
     */
    private View mContent;
    /**
     * Must name the Fragment shown now, because the inner list is looked up in its view on each
     * pull-down.
     */
    private Fragment mCurrentFragment;
    /** 顶部最多收起的比例 */
    private float mShrinkScale = 1f;
    private OnTopViewScrollListener mListener;

    /**
     * Runs flings after release; computeScroll reads its position on each frame.
     */
    private final OverScroller mScroller;
    /**
     * Created lazily for each gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    private boolean mDragging;

    public StickyNavLayout2(Context context) {
        this(context, null);
    }

    public StickyNavLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setOnTopViewScrollListener(OnTopViewScrollListener listener) {
        mListener = listener;
    }

    /** 顶部最多收起的比例（0~1） */
    public void setTopViewShrinkScale(float scale) {
        mShrinkScale = scale;
        // Re-measures because the content height depends on the scale.
        requestLayout();
    }

    /** 当前显示的 Fragment，从它的 View 里找滚动的列表 */
    public void setCurrentShowFragment(Fragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mContent = findViewById(R.id.id_stickynavlayout_fragment);
        mNav = getChildAt(indexOfChild(mContent) - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容区占满：顶部收到最小、标签栏之外的全部高度
        int contentHeight = getMeasuredHeight() - mNav.getMeasuredHeight()
                - (mTop.getMeasuredHeight() - getMaxScroll());
        // Example: 1000 px tall with a 300 px top, a 100 px nav and scale 1 gives content 900 px,
        // and the layout measures 1300. Scrolling 300 then leaves nav and content filling the
        // screen. At scale 0.5 the content is 750 and the maximum scroll 150.
        mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
        // The measured height grows past the parent's so the part of the top that scrolls away has
        // room.
        setMeasuredDimension(getMeasuredWidth(),
                mTop.getMeasuredHeight() + mNav.getMeasuredHeight() + mContent.getMeasuredHeight());
    }

    private int getMaxScroll() {
        // Based on the measured top height, so it is 0 until the first measure.
        return (int) (mTop.getMeasuredHeight() * mShrinkScale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Each gesture starts undecided, so children get it unless a move qualifies.
                mDragging = false;
                // A touch during a fling stops it at its current position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // 顶部未收起时上滑，或列表已在最上面时下拉：由本布局滚动
                if (Math.abs(dy) > mTouchSlop
                        && ((dy < 0 && getScrollY() < getMaxScroll()) || (dy > 0 && getScrollY() > 0 && !innerCanScrollUp()))) {
                    // Resetting mLastY here means the slop distance is not applied as a jump on
                    // the first move.
                    mDragging = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker collects every event that reaches this method during the gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                // Reached without interception when no child consumed DOWN; the slop then applies
                // here.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // scrollBy goes through the clamped scrollTo, so a drag past either end just
                    // stops.
                    scrollBy(0, (int) -dy);
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // A downward finger speed is positive while scrolling grows upward, hence
                        // the negation. The bounds keep the fling within 0..getMaxScroll.
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScroll());
                        invalidate();
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        // Always consumes, so moves and the final up keep coming to this layout.
        return true;
    }

    private void recycleVelocityTracker() {
        // Also ends the drag, so the next gesture starts undecided.
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: with a maximum of 300, scrollTo(0, 350) lands at 300 and scrollTo(0, -20) at 0.
        y = Math.max(0, Math.min(y, getMaxScroll()));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to its current position and asks for another
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // t is the absolute collapsed height, not a change.
            mListener.onTopViewScroll(t);
        }
    }

    /** 当前 Fragment 里的列表能否再往上滚 */
    private boolean innerCanScrollUp() {
        // With no Fragment, or no view yet, the list counts as at its top, so a pull-down expands
        // the top.
        if (mCurrentFragment == null || mCurrentFragment.getView() == null) {
            return false;
        }
        View inner = mCurrentFragment.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        if (inner == null) {
            inner = findScrollable(mCurrentFragment.getView());
        }
        // canScrollVertically(-1) is true while the content is scrolled away from its top.
        return inner != null && inner.canScrollVertically(-1);
    }

    /**
     * Depth-first search in child order that returns the first list, RecyclerView, ScrollView or
     * WebView it meets. A matching view is returned without searching inside it.
     */
    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
