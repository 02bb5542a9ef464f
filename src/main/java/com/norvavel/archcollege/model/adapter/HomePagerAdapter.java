package com.norvavel.archcollege.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 类描述：首页viewpage的适配器
 */
public class HomePagerAdapter  extends PagerAdapter {

    private ArrayList<View> views;

    public HomePagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // 返回一个很大的数字，实现无限循环
        return views.size() * 1000000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Virtual positions wrap onto the real list. For example, with 3 views, position 7 shows
        // views[1].
        View view = views.get(position % views.size());
        // With a short list, one View can be asked for at two nearby positions. It must leave its
        // old parent first, because addView rejects a child that already has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        view.setTag(position);  // the position this View shows now, read back by destroyItem
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A View that a short list has since moved on to another position stays there.
        if (Integer.valueOf(position).equals(((View) object).getTag()))
            container.removeView((View) object);
    }
}
