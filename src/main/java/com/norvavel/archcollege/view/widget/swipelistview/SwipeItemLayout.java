/*
 * Holds one list row as two children: the content, measured to the full width and laid out at x=0,
 * and a menu laid out just past the right edge at the content's height. The menu is revealed by
 * scrolling this layout horizontally, so scrollX is the revealed width, kept between 0 and the
 * menu width. swipeTo follows a finger directly, while open and close animate scrollX over 200 ms.
 * Every entry point cancels any running animation first, so two never fight over the scroll.
 */
package com.norvavel.archcollege.view.widget.swipelistview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 可左滑的列表行：内容占满整行，菜单（如删除按钮）藏在右边，左滑时露出
 */
public class SwipeItemLayout extends ViewGroup {
    private final View contentView;
    private final View menuView;
    private final Interpolator closeInterpolator;
    private final Interpolator openInterpolator;
    private ValueAnimator animator;

    /**
     * @param closeInterpolator 关闭动画的插值器，可为 null
     * @param openInterpolator  打开动画的插值器，可为 null
     */
    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        // AbsListView params let the row be returned from a ListView adapter; the height wraps the
        // content.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    public View getMenuView() {
        return menuView;
    }

    /** 菜单宽度，即最多能滑开的距离 */
    public int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        // Any partial reveal counts as open.
        return getScrollX() > 0;
    }

    /** 跟随手指滑动，dx 为已滑开的距离 */
    void swipeTo(int dx) {
        cancelAnimator();
        // Clamps dx into 0..menu width; with a 200 px menu, 260 becomes 200 and -30 becomes 0.
        scrollTo(Math.max(0, Math.min(dx, getMenuWidth())), 0);
    }

    public void open() {
        smoothTo(getMenuWidth(), openInterpolator);
    }

    public void close() {
        smoothTo(0, closeInterpolator);
    }

    private void smoothTo(int x, Interpolator interpolator) {
        cancelAnimator();
        // Starts from the current scroll, so a half-swiped row finishes from wherever the finger
        // left it.
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollTo((Integer) a.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = contentView.getMeasuredHeight();
        // Menu keeps its natural width but is stretched to exactly the content height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed outside the row's visible bounds; only scrolling brings it into view.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }
}
