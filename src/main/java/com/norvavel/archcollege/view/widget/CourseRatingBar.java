/*
 * Shows a horizontal row of star ImageViews and can let a tap set the rating. No stars exist until
 * setStarCount creates them. After that, setStar, the drawable setters and touches all repaint
 * through updateStars, which fills as many stars as the whole-number part of the rating.
 */
package com.norvavel.archcollege.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 课程评分：一排星星，点亮的用 starFill，其余用 starEmpty。
 * 可点击时，点在第 n 颗星上评 n 分，并回调 onRatingChange
 */
public class CourseRatingBar extends LinearLayout {

    /** 评分变化监听 */
    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private Drawable mStarFill;
    private Drawable mStarEmpty;
    /**
     * Used to clamp setStar; the default of 5 creates no views by itself.
     */
    private int mStarCount = 5;
    private float mStar = 0;
    private boolean mClickable = true;
    private OnRatingChangeListener mListener;

    public CourseRatingBar(Context context) {
        this(context, null);
    }

    public CourseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStarFillDrawable(Drawable drawable) {
        mStarFill = drawable;
        updateStars();
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        mStarEmpty = drawable;
        updateStars();
    }

    /** 星星个数 */
    public void setStarCount(int count) {
        mStarCount = count;
        // Existing stars are removed, so each call rebuilds the row.
        removeAllViews();
        // Each star is 28 dp square with a right margin of a quarter of that, for example 56 px
        // and 14 px at density 2.
        int size = (int) (getResources().getDisplayMetrics().density * 28);
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            addView(iv, params);
        }
        updateStars();
    }

    /** 是否可以点击评分 */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    /** 显示的分数（点亮的星星数） */
    public void setStar(float star) {
        // Clamped to 0..mStarCount, so 7 with five stars shows 5 and -1 shows 0.
        mStar = Math.max(0, Math.min(star, mStarCount));
        updateStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no stars, or when not clickable, touches get the default LinearLayout handling.
        if (!mClickable || getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Handling ACTION_DOWN and returning true is what makes ACTION_UP reach this view; only UP
        // commits a rating.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            int star = 0;
            for (int i = 0; i < getChildCount(); i++) {
                // The rating is the last star whose left edge is at or left of the touch. With
                // edges at 0, 70 and 140, x = 100 gives 2; a touch left of the first star gives 0.
                if (event.getX() >= getChildAt(i).getLeft()) {
                    star = i + 1;
                }
            }
            // The listener fires only when the rating actually changes.
            if (event.getAction() == MotionEvent.ACTION_UP && star != mStar) {
                setStar(star);
                if (mListener != null) {
                    mListener.onRatingChange(star);
                }
            }
        }
        return true;
    }

    /**
     * The cast truncates, so 3.7 fills three stars. A null drawable leaves those stars blank.
     */
    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i < (int) mStar ? mStarFill : mStarEmpty);
        }
    }
}
