/*
 * Shows one web page per section from the "data" extra in a pager. It opens at the index given by
 * the "page" extra and keeps the day label, title and left and right arrows in step with the page
 * on screen. One WebView per section is built once in updateUi. MyPagerAdapter attaches and
 * detaches these views and loads each section's address whenever its view is attached, and
 * onDestroy destroys them all. The content slides up shortly after opening and slides down before
 * finishing, whether closed by button or by back.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.Section;

import java.util.ArrayList;

/**
 * 类的描述: 详细路线查看，旅行详细的网页
 */
public class TravelRouteShowActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "TravelRouteShowActivity";
    /** 内容容器 */
    View mViewContent;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvDay;
    private TextView mTvTitle;

    private ViewPager mViewPager;
    private ArrayList<Section> mArrSection;
    private ArrayList<View> mArrViews = new ArrayList<>();
    /**
     * Index of the section on screen. It is set from the intent, by the page listener and by arrow
     * clicks, so each arrow steps from the page the pager really shows.
     */
    int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_route_show);

        //获取所有的链接数据
        mArrSection = (ArrayList<Section>) getIntent().getSerializableExtra("data");
        // Falls back to the first section when the extra is absent.
        mCurrentPage = getIntent().getIntExtra("page", 0);//当前应该查看的页数
        //初始化界面
        mViewContent = findViewById(R.id.rlayoutContent);
        // Hidden until the slide-up animation starts, so the content never appears in place before
        // it moves in.
        mViewContent.setVisibility(View.INVISIBLE);
        mIvLeft = (ImageView) findViewById(R.id.ivLeft);
        mIvRight = (ImageView) findViewById(R.id.ivRight);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        //关闭按钮
        findViewById(R.id.ivClose).setOnClickListener(this);
        mTvDay = (TextView) findViewById(R.id.tvDay);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Up to five pages on each side of the current one stay attached. Pages further away are
        // removed by destroyItem and reload their address when they come back.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Fires for swipes, arrow clicks and the first non-zero setCurrentItem, so labels and
            // arrows are refreshed in this one place.
            public void onPageSelected(int position) {
                mCurrentPage = position;
                showPage(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        //内容上升动画
        mViewContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(TravelRouteShowActivity.this, R.anim.push_up_in);
                // This duration overrides whatever the animation resource declares.
                animation.setDuration(200);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation anim) {
                        // The content becomes visible only here, at the first animation frame.
                        mViewContent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {

                    }
                });
                mViewContent.startAnimation(animation);
            }
        }, 300);

        //控件更新
        updateUi();
    }

    /**
     * 设置界面
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void updateUi() {
        // One WebView is created per section up front. The pager only attaches and detaches them,
        // and onDestroy destroys them all. With no sections there is no page to show.
        if (mArrSection != null && !mArrSection.isEmpty()) {
            for (int i = 0; i < mArrSection.size(); i++) {
                WebView wv = new WebView(this);
                wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                wv.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                wv.setHorizontalScrollBarEnabled(false);
                wv.setVerticalScrollBarEnabled(false);
                wv.getSettings().setJavaScriptEnabled(true);
                wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                wv.getSettings().setAllowFileAccess(true);
                // 支持DOM存储
                wv.getSettings().setDomStorageEnabled(true);
                mArrViews.add(wv);
            }
            mViewPager.setAdapter(new MyPagerAdapter());
            //设置当前显示页
            if (mCurrentPage == 0) {
                // Page 0 is shown directly because the pager already sits on item 0, and
                // setCurrentItem(0) would not fire onPageSelected, which would leave the labels
                // empty.
                showPage(0);
            } else {
                // For any other index the page listener calls showPage, so it is not called here.
                mViewPager.setCurrentItem(mCurrentPage);
            }
        }
    }

    /**
     * 根据当前页数更改界面
     *
     * @param page 当前页
     */
    final void showPage(int page) {
        //标示箭头
        if (mArrSection.size() == page + 1) {//最后一页
            // The last page is page == size - 1, for example page 2 of 3 sections. The right arrow
            // stops taking clicks there, so mCurrentPage cannot step past the last item.
            mIvRight.setImageResource(R.drawable.icon_pager_right_disable);
            mIvRight.setClickable(false);
        } else {//其它页
            mIvRight.setImageResource(R.drawable.icon_pager_right_enable);
            mIvRight.setClickable(true);
        }

        if (page == 0) {//第一页
            // Likewise the left arrow stops taking clicks on page 0, which keeps mCurrentPage from
            // going below zero.
            mIvLeft.setImageResource(R.drawable.icon_pager_left_disable);
            mIvLeft.setClickable(false);
        } else {
            mIvLeft.setImageResource(R.drawable.icon_pager_left_enable);
            mIvLeft.setClickable(true);
        }

        // For example, a section with day number 3 shows "Day.3".
        mTvDay.setText("Day." + mArrSection.get(page).getDayNum());
        mTvTitle.setText(mArrSection.get(page).getName());
    }

    /**
     * 按钮点击
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose://关闭
                finishActivity();
                break;
            case R.id.ivRight://向右翻页
                // The index is bumped before the pager moves, and onPageSelected then writes the
                // same value back.
                mCurrentPage += 1;
                mViewPager.setCurrentItem(mCurrentPage, true);//设置当前页显示
                break;
            case R.id.ivLeft://向左翻页
                mCurrentPage -= 1;
                mViewPager.setCurrentItem(mCurrentPage, true);//设置当前页显示
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        finishActivity();
    }

    /**
     * 结束activity
     */
    private void finishActivity() {
        // Closing slides the content down first and only finishes the activity when that animation
        // ends.
        Animation animation = AnimationUtils.loadAnimation(TravelRouteShowActivity.this, R.anim.push_down_out);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                finish();
                // No enter animation is used for the screen underneath, and this one fades out
                // with anim_alpha_out.
                overridePendingTransition(0, R.anim.anim_alpha_out);
            }
        });
        mViewContent.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        //销毁所有的网页
        for (View view : mArrViews) {
            ((WebView) view).destroy();
        }
        super.onDestroy();
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Matches the size of mArrViews, because updateUi builds exactly one view per section.
            return mArrSection.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position. It is the same object the pager passed in, since
            // each position always maps to the same WebView.
            container.removeView(mArrViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView wbView = (WebView) mArrViews.get(position);
            // The address is loaded on every attach, so a page dropped beyond the offscreen limit
            // starts over when it returns.
            wbView.loadUrl(mArrSection.get(position).getAddress());
            container.addView(wbView);
            return wbView;
        }

    }

}
