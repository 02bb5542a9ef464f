/*
 * Draws an on/off pill switch and turns user taps and horizontal swipes into state changes. Every
 * touch ends as either a swipe direction or performClick, and both go through changeTo, which
 * updates the state and then notifies the listener. setState only changes the drawing and never
 * calls the listener.
 */
package com.norvavel.archcollege.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norvavel.archcollege.R;

/**
 * 滑动开关：点一下或左右滑动切换，打开为主题色、关闭为灰色
 */
public class SlideSwitch extends View {

    /**
     * 开关被用户切换时的回调
     */
    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * How far a finger must travel, in pixels, before a release counts as a swipe and not a tap.
     */
    private final int mTouchSlop;
    private boolean mOpen;
    private SlideListener mListener;
    private float mDownX;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * 设置开关状态（不回调）
     */
    public void setState(boolean open) {
        mOpen = open;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /** 用户切换：改状态并回调 */
    private void changeTo(boolean open) {
        // Does nothing when the state is unchanged, so swiping right on an open switch neither
        // redraws nor calls open().
        if (open == mOpen) {
            return;
        }
        setState(open);
        if (mListener != null) {
            if (open) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Returning true for DOWN is what makes the later UP arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // Example: with a slop of 16 px, releasing 30 px to the right opens; 10 px either
                // way is a tap, which toggles.
                if (Math.abs(dx) > mTouchSlop) {
                    changeTo(dx > 0);// 右滑打开，左滑关闭
                } else {
                    performClick();
                }
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        changeTo(!mOpen);
        // The state changes before super runs, so any click listener sees the new value.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // A corner radius of half the height makes both ends semicircles.
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(getResources().getColor(mOpen ? R.color.app_style : R.color.slide_switch_off));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        // The knob radius is 0.4 of the height. For example, h = 50 gives r = 25 and a knob of 20,
        // centered 25 px from the end on the active side.
        float knobR = r - h / 10;
        canvas.drawCircle(mOpen ? w - r : r, r, knobR, mPaint);
    }
}
