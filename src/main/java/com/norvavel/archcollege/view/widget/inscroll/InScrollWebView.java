/*
 * A WebView that ignores its parent's height limit and measures to its full content height, for
 * use inside a scrolling container.
 */
package com.norvavel.archcollege.view.widget.inscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * Description:内部可滑webview
 *
 */
public class InScrollWebView extends WebView {
    public InScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，展开全部内容
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so shifting right by two gives the
        // largest size that fits (536870911). With AT_MOST, the view sizes to its content up to
        // that bound.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
