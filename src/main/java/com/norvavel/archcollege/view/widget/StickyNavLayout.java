/*
 * Lays out its children vertically and decides, for each vertical drag, whether it collapses or
 * expands the first child or goes to the inner RecyclerView. It moves no views itself: it tracks
 * the collapsed amount in mShrunk and passes each change to the listener, which has to apply it.
 * onInterceptTouchEvent claims a drag once it passes the touch slop in a direction that still has
 * room. onTouchEvent then turns finger movement into scrollTop calls. getMaxShrink reads the first
 * child, so the layout needs at least one child.
 */
package com.norvavel.archcollege.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.norvavel.archcollege.R;

/**
 * 顶部可收起的布局。竖直排列：顶部（第一个子 View，如标题栏）、可选的标签栏、列表
 * id_stickynavlayout_innerscrollview（占满其余高度）。
 * 上滑时先把位移交给监听者去收起顶部（最多收起顶部原高 × shrinkScale），标签栏随之上移后停在顶部下面，
 * 之后由列表滚动；列表回到最上面再下拉时顶部展开
 */
public class StickyNavLayout extends LinearLayout {

    /** 顶部滚动监听 */
    public interface OnTopViewScrollListener {
        /** dy：本次收起的高度（px），为负时展开 */
        void onTopViewScroll(int dy);
    }

    /**
     * The first child; its height sets the collapse limit.
     */
    private View mTop;
    /**
     * Cast in onFinishInflate, so the view with the list id has to be a RecyclerView.
     */
    private RecyclerView mInner;
    /** 顶部最多收起的比例 */
    private float mShrinkScale = 0.5f;
    /** 顶部原高 */
    private int mTopHeight;
    /** 顶部已收起的高度 */
    private int mShrunk;
    private OnTopViewScrollListener mListener;

    private final int mTouchSlop;
    private float mLastY;
    /**
     * True once this layout owns the current drag. It is set during interception so onTouchEvent
     * moves at once, and cleared on up or cancel.
     */
    private boolean mDragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTopViewScrollListener(OnTopViewScrollListener listener) {
        mListener = listener;
    }

    /** 顶部最多收起的比例（0~1） */
    public void setTopViewShrinkScale(float scale) {
        // Not checked here; the next getMaxShrink applies it to the cached height.
        mShrinkScale = scale;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mInner = (RecyclerView) findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    /** 顶部最多收起的高度；顶部原高取布局里写定的高度 */
    private int getMaxShrink() {
        if (mTopHeight <= 0) {
            // The height is cached once it is positive, and an explicit layout height wins over
            // the measured one. This keeps the limit fixed while the top itself shrinks. Example:
            // a 200 px top at scale 0.5 allows 100 px.
            mTopHeight = mTop.getLayoutParams().height > 0 ? mTop.getLayoutParams().height : mTop.getHeight();
        }
        return (int) (mTopHeight * mShrinkScale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided; returning false lets children receive the DOWN.
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // 顶部未收到底时上滑，或列表已在最上面时下拉：由本布局收起、展开顶部
                if (Math.abs(dy) > mTouchSlop
                        && ((dy < 0 && mShrunk < getMaxShrink()) || (dy > 0 && mShrunk > 0 && !innerCanScrollUp()))) {
                    // Resetting mLastY means the distance spent crossing the slop is not applied
                    // as a jump on the first move.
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger up makes mLastY − y positive, which collapses; moving down
                    // expands.
                    scrollTop((int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Always consumes, so a DOWN that no child handles still brings the rest of the gesture
        // here.
        return true;
    }

    /** 收起（dy 为正）或展开顶部，限制在 0 到最多收起的高度之间 */
    private void scrollTop(int dy) {
        // Example: with 90 px collapsed, dy 20 and a limit of 100, the new value is 100 and the
        // listener receives 10.
        int shrunk = Math.max(0, Math.min(mShrunk + dy, getMaxShrink()));
        // No callback when clamping leaves the value unchanged, for example when dragging further
        // at either end.
        if (shrunk != mShrunk) {
            int delta = shrunk - mShrunk;
            mShrunk = shrunk;
            if (mListener != null) {
                mListener.onTopViewScroll(delta);
            }
        }
    }

    /**
     * 列表能否再往上滚：第一行（XRecyclerView 的下拉刷新头，不下拉时高为 0）在最上面时不能。
     * 不用 canScrollVertically(-1)：高为 0 的刷新头不算可见行，列表在顶上时它也返回 true
     */
    private boolean innerCanScrollUp() {
        if (mInner == null || mInner.getChildCount() == 0) {
            // An empty or missing list counts as being at the top, so a pull-down can expand.
            return false;
        }
        View first = mInner.getChildAt(0);
        // If the first child is past the first adapter position, or the first row is scrolled
        // above the top padding, the list can still scroll up.
        return mInner.getChildAdapterPosition(first) > 0 || first.getTop() < mInner.getPaddingTop();
    }
}
