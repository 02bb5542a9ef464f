/*
 * Draws a vertical list centred on the selected item and lets a drag or tap change that selection.
 * Dragging adds to mOffsetY; each time the offset passes half a row height, the index moves one
 * step and the offset is pulled back by a row. Drawing therefore only shifts rows by the remaining
 * offset. On up or cancel the offset snaps to zero, and the listener hears of the new index only
 * if it differs from the one at touch down. setData and setDefault change the selection without
 * calling the listener.
 */
package com.norvavel.archcollege.view.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norvavel.archcollege.R;

import java.util.ArrayList;

/**
 * 滚轮选择：中间一行是选中项，上下拖动或点上下的行来选择，松手时回调 OnSelectListener
 */
public class WheelView extends View {

    /** 显示的行数（中间一行为选中项） */
    private static final int SHOW_COUNT = 5;

    /**
     * Holds the caller's list by reference, not a copy, so changes to that list change what is
     * drawn.
     */
    private ArrayList<String> mData = new ArrayList<String>();
    /**
     * Stays 0 even when mData is empty, which is why getSelectedText checks the size before
     * reading.
     */
    private int mSelected = 0;
    /** 拖动中的偏移（像素） */
    private float mOffsetY;
    /**
     * mDownY tells a tap from a drag at ACTION_UP; mLastY gives the per-move deltas.
     */
    private float mDownY, mLastY;
    /**
     * Selection at touch down, compared at the end to decide whether to notify the listener.
     */
    private int mDownSelected;
    /**
     * 40dp row height; every offset and threshold below is a fraction of it.
     */
    private final int mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize, mSelectedTextSize;
    private OnSelectListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) dp(40);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 设置数据，选中第一项 */
    public void setData(ArrayList<String> data) {
        mData = data == null ? new ArrayList<String>() : data;
        mSelected = 0;
        mOffsetY = 0;
        invalidate();
    }

    /** 选中第 index 项（不回调监听）；超出范围时不变 */
    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffsetY = 0;
            invalidate();
        }
    }

    /** 选中项的文字，没有数据时为 null */
    public String getSelectedText() {
        return mSelected < mData.size() ? mData.get(mSelected) : null;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, for example 200dp, unless the parent's spec fixes or caps the
        // height.
        int height = resolveSize(mItemHeight * SHOW_COUNT, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 选中行上下的分隔线
        mPaint.setColor(getResources().getColor(R.color.bg_f0));
        mPaint.setStrokeWidth(dp(1));
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        // Draws three rows on each side of centre (5 / 2 + 1 = 3), one more than fits. A row
        // sliding in during a drag is therefore already drawn.
        int half = SHOW_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            // Skips indices before the first item or after the last, which leaves blank space at
            // the ends.
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            boolean selected = i == 0;
            mPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            mPaint.setColor(getResources().getColor(selected ? R.color.app_style : R.color.font_9));
            // The selected row sits at the centre, neighbours are one row height apart, and all
            // are shifted by the drag offset.
            float rowY = centerY + i * mItemHeight + mOffsetY;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle, not its
            // baseline, on rowY.
            canvas.drawText(mData.get(index), centerX, rowY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are not consumed and go back to the parent.
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDownSelected = mSelected;
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds only the movement since the last event, so the offset tracks the total drag
                // distance.
                mOffsetY += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半行就换到相邻的一项
                while (mOffsetY > mItemHeight / 2f && mSelected > 0) {
                    mSelected--;
                    mOffsetY -= mItemHeight;
                }
                while (mOffsetY < -mItemHeight / 2f && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffsetY += mItemHeight;
                }
                // Clamped to half a row, so at the first or last item the rows cannot be pulled
                // more than half a row past the end.
                mOffsetY = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffsetY));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Less than a quarter row of movement counts as a tap; with a 40 px row, that is
                // under 10 px.
                if (Math.abs(event.getY() - mDownY) < mItemHeight / 4f) {
                    // 点击：选中点到的那一行
                    int row = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    // Clamped into the data range, so a tap on a blank row past either end selects
                    // the first or last item.
                    mSelected = Math.max(0, Math.min(mData.size() - 1, mSelected + row));
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel reach here, and the leftover drag offset snaps onto the row
                // already chosen.
                mOffsetY = 0;
                invalidate();
                // The listener is called only when the selection really changed, with the new
                // index and its text.
                if (mSelected != mDownSelected && mListener != null) {
                    mListener.endSelect(mSelected, mData.get(mSelected));
                }
                return true;
        }
        // Other actions, such as extra pointer events, get View's default handling.
        return super.onTouchEvent(event);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** 选中项改变 */
    public interface OnSelectListener {
        /** 松手后选中第 id 项，文字为 text */
        void endSelect(int id, String text);
    }
}
