package com.norvavel.archcollege;

import android.support.v4.view.ViewPager;

class MainActivity$3 implements ViewPager.OnPageChangeListener
{
    final MainActivity this$0;

    MainActivity$3(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onPageScrollStateChanged(final int n) {
    }
    
    @Override
    public void onPageScrolled(final int n, final float n2, final int n3) {
    }
    
    @Override
    public void onPageSelected(final int mCurrentPagerItem) {
        this.this$0.mCurrentPagerItem = mCurrentPagerItem;
        this.this$0.theLastScrollTime = System.currentTimeMillis();
        this.this$0.moveIndicatorView();
    }
}
