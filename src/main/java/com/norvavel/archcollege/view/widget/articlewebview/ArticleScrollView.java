/*
 * Extends ScrollView so that one outside listener hears every scroll position change. It reports
 * the new and previous offsets after the base view has handled the scroll.
 */
package com.norvavel.archcollege.view.widget.articlewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Description:识别scrollview滑动
 */
public class ArticleScrollView extends ScrollView {
    // 滑动监听
    private OnScrollChangeListener listener;

    public ArticleScrollView(Context context) {
        super(context);
    }


    public ArticleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // No listener exists until setOnScrollChangeListener is called, so earlier scrolls are not
        // reported.
        if (listener != null) {
            listener.onScrollChange(x, y, oldX, oldY);
        }
    }

    //定义接口
    public interface OnScrollChangeListener {
        public void onScrollChange(int x, int y, int oldX, int oldY);
    }
    //设置滑动监听
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        // Holds a single listener: a new call replaces the old one, and null stops the callbacks.
        listener = l;
    }
}
