/*
 * Displays an image whose placement lives entirely in the image matrix. reset() fits the drawable
 * centred in the view, and it runs whenever the drawable or the view size changes. Pinch gestures
 * from the ScaleGestureDetector then multiply that matrix around the gesture focus, so zoom
 * accumulates until the next reset. As an image-loading listener it only forwards completion
 * (true) and failure (false) to the registered content-change listener. Start and cancel are
 * ignored.
 */
package com.norvonor.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.norvonor.widget.listener.OnImageContentChangeListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 可双指缩放的图片：图片放在 Matrix 里，ScaleGestureDetector 的缩放手势改变它，reset() 还原为居中完整显示；
 * 作为图片加载的监听，加载完成或失败时告诉 OnImageContentChangeListener
 */
public class PhotoView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        ImageLoadingListener {

    /**
     * Receives every touch event from onTouchEvent and calls back into this view's scale methods.
     */
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Optional; the loading callbacks check for null, so nothing is reported until a listener is
     * set.
     */
    private OnImageContentChangeListener mContentChangeListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setOnImageContentChangeListener(OnImageContentChangeListener listener) {
        mContentChangeListener = listener;
    }

    /** 还原：图片等比缩放后居中完整显示 */
    public void reset() {
        Matrix matrix = new Matrix();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Maps the drawable's bounds into the view, keeping aspect ratio and centring. A
            // 200x100 drawable in a 400x400 view is scaled 2x to 400x200 and moved down 100.
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // With no drawable, or a zero intrinsic size, the identity matrix is set instead.
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits each new image, so zoom left from the previous image does not carry over.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits when the size changes, since getWidth and getHeight are 0 before the first layout
        // and a fit done then maps into an empty rectangle.
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The detector always sees the event. While a pinch is in progress the event counts as
        // consumed; otherwise the normal ImageView handling decides, so click handling still
        // applies.
        return mScaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // 缩放时不让外层（ViewPager）拿走手势
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true tells the detector to go on delivering onScale for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Matrix matrix = new Matrix(getImageMatrix());
        // Each call multiplies the current matrix by this step's factor around the focus point, so
        // steps compound. Factors 1.1 then 1.2 give 1.32 overall.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (mContentChangeListener != null) {
            mContentChangeListener.OnImageContentChange(true);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (mContentChangeListener != null) {
            mContentChangeListener.OnImageContentChange(false);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
