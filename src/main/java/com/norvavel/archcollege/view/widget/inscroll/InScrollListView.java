/*
 * Makes its own measured height cover all items, leaving the scrolling to an enclosing scroll
 * container.
 */
package com.norvavel.archcollege.view.widget.inscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description:放在 ScrollView 里的 ListView，展开全部条目，由外层滚动
 */
public class InScrollListView extends ListView {
    public InScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，展开全部条目
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
