/*
 * Lets rows that are SwipeItemLayout be swiped left, while ordinary rows behave as in a normal
 * ListView. On touch down, onInterceptTouchEvent records the start point, the touched row and its
 * current scroll, and closes any other open row, so at most one row is tracked as open. Once the
 * movement is horizontal past the touch slop, the list takes the gesture, cancels its own tap
 * handling and drives the row's scroll. On release the row snaps open or closed.
 */
package com.norvavel.archcollege.view.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行可左滑的列表：行为 SwipeItemLayout 时，左滑露出菜单，同时只开一行
 */
public class SwipeListView extends ListView {
    private final int touchSlop;
    private float downX, downY;
    private SwipeItemLayout touchItem;
    private SwipeItemLayout openItem;
    /**
     * Row's scrollX at touch down, so dragging an already open row continues from its revealed
     * width.
     */
    private int startScroll;
    /**
     * True from the moment a horizontal swipe is recognised until the finger lifts or the gesture
     * is cancelled.
     */
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchItem = itemAt(ev);
                startScroll = touchItem == null ? 0 : touchItem.getScrollX();
                // 点到别的行时先关上已打开的行
                if (openItem != null && openItem != touchItem) {
                    openItem.close();
                    openItem = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(ev)) {
                    swiping = true;
                    // Intercepting sends the rest of the gesture to onTouchEvent, taking it away
                    // from the child.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swipe is also detected here for events that reach the list directly rather than
        // through interception.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && isHorizontalSwipe(ev)) {
            swiping = true;
            // 列表自己的点按、长按到此为止
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a row opened to 200 px with the finger moved 50 px right gives 200 +
                // (-50) = 150; swipeTo clamps the result.
                touchItem.swipeTo(startScroll + (int) (downX - ev.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过菜单一半就打开，否则关上
                if (touchItem.getScrollX() > touchItem.getMenuWidth() / 2) {
                    touchItem.open();
                    openItem = touchItem;
                } else {
                    touchItem.close();
                }
                swiping = false;
                break;
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Counts as horizontal only if it beats both the slop and the vertical travel, and only
        // when a swipeable row was touched, so touchItem is non-null whenever swiping is set.
        return touchItem != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private SwipeItemLayout itemAt(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
    }
}
