/*
 * Page-change listener that reacts only to page selection. It stores the new position in
 * mCurrentPagerItem, which the banner click handler reads, stamps theLastScrollTime with the
 * current time, and then moves the indicator view.
 */
package com.norvavel.archcollege;

import android.support.v4.view.ViewPager;

class MainActivity$3 implements ViewPager.OnPageChangeListener
{
    final MainActivity this$0;

    MainActivity$3(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onPageScrollStateChanged(final int state) {
    }
    
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
    
    @Override
    public void onPageSelected(final int position) {
        this.this$0.mCurrentPagerItem = position;
        this.this$0.theLastScrollTime = System.currentTimeMillis();
        this.this$0.moveIndicatorView();
    }
}
