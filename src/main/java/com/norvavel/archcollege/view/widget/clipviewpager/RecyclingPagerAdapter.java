package com.norvavel.archcollege.view.widget.clipviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 可复用页面的 PagerAdapter：移出的页面留作下次 getView 的 convertView（与 ListView 的 Adapter 用法相同）
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /** 移出后待复用的页面 */
    private final ArrayList<View> mScrapViews = new ArrayList<View>();

    /**
     * 取 position 页的 View；convertView 为可复用的旧页面，可能为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
