package com.norvavel.archcollege;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norvavel.archcollege.fragment.GuideFragment;
import com.norvavel.archcollege.model.base.BaseActivity;

/**
 * 引导页：每页一个 GuideFragment，翻到哪页播放哪页的文字动画，最后一页的按钮进入主界面
 */
public class GuideActivity extends BaseActivity {

    /** 页数（assets/guide 下的图片各一页） */
    private static final int PAGE_COUNT = 4;

    GuideFragment[] mFragments = new GuideFragment[PAGE_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        for (int i = 0; i < PAGE_COUNT; i++) {
            Bundle args = new Bundle();
            args.putInt("pager", i);
            mFragments[i] = new GuideFragment();
            mFragments[i].setArguments(args);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 离开的页面先藏起文字，新页面再播放动画
                for (GuideFragment f : mFragments) {
                    if (f != mFragments[position] && f.getView() != null) {
                        f.onHide();
                    }
                }
                mFragments[position].startContentAnim();
            }
        });
    }
}
