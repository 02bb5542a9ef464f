/*
 * Shows one lecturer's details under a collapsing header, with two tabs for courses and
 * introduction. onCreate reads the lecturer from the intent and re-registers any restored
 * fragments. initUi then wires the views and opens the course tab through switchFragment, which
 * moves the tab indicator and shows one fragment while hiding the other. mCurrentTab and
 * isIndicatorMoving are shared by switchFragment, moveIndicator and the animator listener, so a
 * tab tap during the 300 ms slide is ignored. As the sticky layout scrolls, onTopViewScroll fades
 * the title bar in and lifts the top view according to where the tab row sits in the window.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.fragment.TeacherCourseFragment;
import com.norvavel.archcollege.controller.activity.main.find.school.fragment.TeacherIntroduceFragment;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.Lecturer;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;
import com.norvavel.archcollege.view.widget.StickyNavLayout2;

import java.util.HashMap;
import java.util.Map;

public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener, StickyNavLayout2.OnTopViewScrollListener {

    public static final String TAG = TeacherDetailsActivity.class.getSimpleName();

    /**
     * Pixel width read from SpCache in onCreate; half of it is the width of one tab slot in
     * moveIndicator.
     */
    private int mScreenWidth;

    /**
     * Null when the intent carries no teacher extra; each use checks it, and fragments are then
     * created without arguments.
     */
    private Lecturer mLecturer;

    private View mTitleBar;
    /**
     * Painted in the app_style colour; only its alpha changes, from 0 while the header is fully
     * shown to 255 once the tab row nears the top.
     */
    private ShapeDrawable mTitlebarDraw = new ShapeDrawable();
    private TextView mTvTitle;

    private FragmentManager mFm;

    private StickyNavLayout2 mNavLayout;
    private View mViewTop;
    /**
     * Resting Y of mViewTop, captured on the first scroll callback; 0 means it has not been
     * captured yet.
     */
    private float mViewTopY;

    private TextView mTvCourse;
    private TextView mTvIntroduce;
    private View mViewIndicator;

    private View mLayoutTab;

    public enum Tab {
        COURSE, INTRODUCE, NULL
    }

    /**
     * True while an indicator slide runs; switchFragment drops tab taps until it clears, so the
     * indicator and the visible fragment stay in step.
     */
    boolean isIndicatorMoving = false;

    private class IndicatorAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            isIndicatorMoving = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isIndicatorMoving = false;
        }
    }

    /**
     * Stays NULL until the first switchFragment, which makes moveIndicator place the indicator by
     * margin instead of animating it.
     */
    private Tab mCurrentTab = Tab.NULL;

    /**
     * Keyed by the same tags given to ft.add and findFragmentByTag, so each tab's fragment is
     * created at most once per activity instance.
     */
    private Map<String, Fragment> mMapFragments = new HashMap<String, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_teacher_details);

        mScreenWidth = SpCache.loadInt("screen_width");
        mFm = getSupportFragmentManager();
        // After a recreate the fragment manager brings back the fragments added before; they go
        // into the map so that switchFragment shows and hides them instead of adding new ones.
        for (String tag : new String[]{"TeacherCourseFragment", "TeacherIntroduceFragment"}) {
            if (mFm.findFragmentByTag(tag) != null) {
                mMapFragments.put(tag, mFm.findFragmentByTag(tag));
            }
        }
        mLecturer = (Lecturer) getIntent().getSerializableExtra("teacher");

        initUi();
    }

    @SuppressLint("NewApi")
    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);

        findViewById(R.id.rlayoutCourse).setOnClickListener(this);
        findViewById(R.id.rlayoutIntroduce).setOnClickListener(this);

        // On API 19 and above the status view takes height StatusBarUtils.getStatusBarHeight(this). onTopViewScroll subtracts
        // the same amount from the tab position so both use one origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = findViewById(R.id.status).getLayoutParams();
            lp.height = StatusBarUtils.getStatusBarHeight(this);
            findViewById(R.id.status).setLayoutParams(lp);
        }

        mViewTop = findViewById(R.id.vTop);

        mNavLayout = (StickyNavLayout2) findViewById(R.id.idSticky);
        mNavLayout.setOnTopViewScrollListener(this);
        mNavLayout.setTopViewShrinkScale(0.75f);
        CircleImageView civHeader = (CircleImageView) findViewById(R.id.civHeader);
        TextView tvName = (TextView) findViewById(R.id.tvName);

        mTitleBar = findViewById(R.id.titlebar);
        mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.app_style));
        // The title bar background and title text start fully transparent, and onTopViewScroll
        // raises them as the tab row moves up.
        mTitlebarDraw.setAlpha(0);
        mTitleBar.setBackgroundDrawable(mTitlebarDraw);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        ViewHelper.setAlpha(mTvTitle, 0f);

        mTvCourse = (TextView) findViewById(R.id.tvCourse);
        mTvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
        mViewIndicator = findViewById(R.id.vIndicator);

        mLayoutTab = findViewById(R.id.llayoutTab);

        // The course fragment takes its id from mLecturer, which onCreate has already read, so
        // this can run before the name and header views are filled.
        switchFragment(Tab.COURSE);

        if (mLecturer != null) {
            mTvTitle.setText(mLecturer.getName());
            tvName.setText(mLecturer.getName());
            ImageUtils.displayHeader(civHeader, mLecturer.getImgUrl());
        }
    }

    private void switchFragment(Tab pos) {
        if (isIndicatorMoving == false) {
            moveIndicator(pos);

            Fragment targetFragment = null;
            // Every known fragment is hidden first, so after commit only the target is visible;
            // with pos NULL nothing is shown and targetFragment stays null.
            FragmentTransaction ft = mFm.beginTransaction();
            for (Fragment fragment : mMapFragments.values()) {
                ft.hide(fragment);
            }
            switch (pos) {
                case COURSE: {
                    if (mMapFragments.containsKey("TeacherCourseFragment")) {
                        targetFragment = mMapFragments.get("TeacherCourseFragment");
                        // A fragment added earlier or restored in onCreate is reused; attach
                        // undoes any earlier detach before show.
                        ft.attach(targetFragment).show(targetFragment).commitAllowingStateLoss();
                    } else {
                        targetFragment = new TeacherCourseFragment();
                        if (mLecturer != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", mLecturer.getId());
                            targetFragment.setArguments(bundle);
                        }
                        mMapFragments.put("TeacherCourseFragment", targetFragment);
                        // commitAllowingStateLoss lets the switch go through even after state has
                        // been saved, though that change is then not kept if the activity is
                        // recreated.
                        ft.add(R.id.id_stickynavlayout_fragment, targetFragment, "TeacherCourseFragment").commitAllowingStateLoss();
                    }

                    break;
                }
                case INTRODUCE: {
                    if (mMapFragments.containsKey("TeacherIntroduceFragment")) {
                        targetFragment = mMapFragments.get("TeacherIntroduceFragment");
                        ft.attach(targetFragment).show(targetFragment).commitAllowingStateLoss();
                    } else {
                        targetFragment = new TeacherIntroduceFragment();
                        if (mLecturer != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("introduce", mLecturer.getIntroduceUrl());
                            targetFragment.setArguments(bundle);
                        }
                        mMapFragments.put("TeacherIntroduceFragment", targetFragment);
                        ft.add(R.id.id_stickynavlayout_fragment, targetFragment, "TeacherIntroduceFragment").commitAllowingStateLoss();
                    }

                    break;
                }
                default:
                    break;
            }
            // The sticky layout is told which fragment is on screen; mCurrentTab changes only now,
            // after moveIndicator has compared pos with the old tab.
            mNavLayout.setCurrentShowFragment(targetFragment);
            mCurrentTab = pos;
        }
    }

    private AnimatorListenerAdapter mAnimListener = new IndicatorAnimatorListener();

    private void moveIndicator(Tab pos) {
        // Each tab takes half the screen, so the indicator slides by exactly sw between them.
        int sw = mScreenWidth / 2;
        // The first call sets a left margin of (sw - DpUtils.dpToPx(this, 50)) / 2, with no animation. For sw
        // 540 and DpUtils.dpToPx giving 150, the margin is 195.
        if (mCurrentTab == Tab.NULL) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewIndicator.getLayoutParams();
            lp.setMargins((sw - DpUtils.dpToPx(this, 50)) / 2, 0, 0, 0);
            mViewIndicator.setLayoutParams(lp);
        } else if (mCurrentTab == Tab.COURSE && pos == Tab.INTRODUCE) {
            // Only COURSE to INTRODUCE and INTRODUCE to COURSE animate; choosing the tab already
            // shown leaves the indicator still and only resets the colours.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, sw);
            // The listener sets isIndicatorMoving at start and clears it at end, blocking further
            // switches for the 300 ms run.
            anim.addListener(mAnimListener);
            anim.setDuration(300).start();
        } else if (mCurrentTab == Tab.INTRODUCE && pos == Tab.COURSE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", sw, 0);
            anim.addListener(mAnimListener);
            anim.setDuration(300).start();
        }

        // The active tab's text is #0099cc and the other's #999999; NULL leaves both colours as
        // they are.
        if (pos == Tab.COURSE) {
            mTvCourse.setTextColor(Color.parseColor("#0099cc"));
            mTvIntroduce.setTextColor(Color.parseColor("#999999"));
        } else if (pos == Tab.INTRODUCE) {
            mTvCourse.setTextColor(Color.parseColor("#999999"));
            mTvIntroduce.setTextColor(Color.parseColor("#0099cc"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.rlayoutCourse:
                switchFragment(Tab.COURSE);
                break;

            case R.id.rlayoutIntroduce:
                switchFragment(Tab.INTRODUCE);
                break;

            default:
                break;
        }
    }

    // Fades the title bar in and shifts the top view up as the tab row moves toward the top
    @SuppressLint("NewApi")
    @Override
    public void onTopViewScroll(int scrollY) {
        // Captured once, so the later setY calls measure from the original position rather than
        // from an already shifted one.
        if (mViewTopY == 0) {
            mViewTopY = mViewTop.getY();
        }

        int[] location = new int[2];
        mLayoutTab.getLocationInWindow(location);
        int tabY = location[1];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tabY -= StatusBarUtils.getStatusBarHeight(this);
        }

        // Between min (45dp) and max (180dp) of tabY the effects are interpolated; above max the
        // header is at rest, and below min it is fully collapsed.
        int min = DpUtils.dpToPx(this, 45);
        int max = DpUtils.dpToPx(this, 180);
        int range = max - min;

        if (tabY < min) {
            mTitlebarDraw.setAlpha(255);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            ViewHelper.setAlpha(mTvTitle, 1f);

            ViewHelper.setY(mViewTop, mViewTopY - min);
        } else if (tabY > max) {
            mTitlebarDraw.setAlpha(0);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            ViewHelper.setAlpha(mTvTitle, 0f);

            ViewHelper.setY(mViewTop, mViewTopY);
        } else {
            // Integer math: with min 90, max 360 (range 270) and tabY 225, alpha is 255 * 135 /
            // 270 = 127.
            mTitlebarDraw.setAlpha(255 * (max - tabY) / range);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            // The title text stays hidden over the lower half of the range and fades in over the
            // upper half: at tabY equal to mid it is 0, and at tabY equal to min it is 1.
            int mid = (max + min) / 2;
            if (tabY > mid) {
                ViewHelper.setAlpha(mTvTitle, 0f);
            } else {
                ViewHelper.setAlpha(mTvTitle, 1f - ((float) (tabY - min) / (float) (mid - min)));
            }

            // The shift grows linearly from 0 at max to min at tabY equal to min, meeting both
            // clamped branches; in the example above it is 135 * 90 / 270 = 45 pixels up.
            ViewHelper.setY(mViewTop, mViewTopY - (max - tabY) * min / range);
        }
    }
}
