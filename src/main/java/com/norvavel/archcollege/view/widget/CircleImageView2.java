/*
 * Adds only constructors, so it draws exactly like CircleImageView; a plain color drawable becomes
 * a filled circle at the view's size.
 */
package com.norvavel.archcollege.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形按钮：把图片（常为纯色 ColorDrawable）画成正圆，用作悬浮的返回按钮
 */
public class CircleImageView2 extends CircleImageView {

    public CircleImageView2(Context context) {
        super(context);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
