/*
 * Shows one course, or a course bundle when the type is "3", loaded by the id and type from the
 * intent, with a collapsing header, up to three tab fragments, a pay bar and a reply dialog.
 * onCreate registers a receiver that reloads, brings back any restored fragments, wires clicks and
 * calls getData. Its callback keeps the course in mOwnDetails and in a static slot the fragments
 * and player read, then runs initTab, which leads to switchFragment and moveIndicator, and tells
 * fragments already added to refresh. onTopViewScroll turns the sticky layout's scroll into title
 * bar fading. Comments go through showReplyDialog, reply and dismissReplyDialog, and for live
 * courses checkIsLive makes two chained requests that decide whether the live play button appears.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.fragment.CourseCatalogueFragment;
import com.norvavel.archcollege.controller.activity.main.find.school.fragment.CourseDetailsFragment;
import com.norvavel.archcollege.controller.activity.main.find.school.fragment.CourseReplyFragment;
import com.norvavel.archcollege.controller.activity.main.find.travel.CustomerServiceActivity;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.base.BaseShareActivity;
import com.norvavel.archcollege.model.entity.CourseDetails;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.DateTimeUtils;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.Md5Utils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.CourseRatingBar;
import com.norvavel.archcollege.view.widget.StickyNavLayout2;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程详情页面
 */
public class CourseDetailsActivity extends BaseShareActivity implements View.OnClickListener,
        StickyNavLayout2.OnTopViewScrollListener {

    /**
     * Used as the tag for the ILog debug lines written in checkIsLive.
     */
    public static final String TAG = "CourseDetailsActivity";

    /**
     * Selects the fragment being shown. NULL is the state before the first switch, and
     * moveIndicator uses it to place the indicator without animating.
     */
    public enum Tab {
        CATALOGUE, DETAILS, REPLY, NULL
    }

    /**
     * Static, so the value is shared with the fragments and the player. A page opened above this
     * one (a course link in the details) fills them with its own course, so each page puts its own
     * back in onResume, and onDestroy clears only the field its type fills, while it is still its
     * own.
     */
    public static CourseDetails mCourseDetails;
    /**
     * Filled by getData for type "3" pages. Other types fill mCourseDetails instead, and reply,
     * showReplyDialog and onDestroy pick between the two slots by that same test.
     */
    public static CourseDetails mCourseCollectionDetail;
    /**
     * Read when the top image is tapped, to hand a chapter to the player. In this class it is only
     * restored from mOwnChapter in onResume and cleared in onDestroy.
     */
    public static CourseDetails.Chapter mCurrentChapter;
    /** 本页自己的课程与当前章节 */
    private CourseDetails mOwnDetails;
    /**
     * Copy of mCurrentChapter taken in onPause, so the chapter that was current when this page was
     * left is put back in onResume for non-bundle types.
     */
    private CourseDetails.Chapter mOwnChapter;

    /**
     * Both come from intent extras, and getData does nothing while either is null. Types checked
     * here are "1" (live), "2" (no catalogue), "3" (bundle), and any other value plays chapters
     * from the top image.
     */
    private String mCourseId;
    String mCourseType;

    /**
     * Passed unchanged to a new catalogue fragment as its "autoPlay" argument. It may be null when
     * the extra is absent.
     */
    private String mAutoPlayChapterId;

    /**
     * A single drawable whose alpha, from 0 to 255, onTopViewScroll changes. It is set as the
     * title bar background again after each change.
     */
    private ShapeDrawable mTitlebarDraw = new ShapeDrawable();
    TextView mTvTitle;
    TextView mTvNextLiveCourse;
    ImageView mIvBgbar;
    private TextView mTvCatalogue;
    private TextView mTvDetails;
    private TextView mTvReply;
    private View mLayoutTab;
    private View mViewIndicator;
    private View mLayoutReply;
    private View mFootView;
    TextView mTvBtnLivePlay;

    /**
     * Decides whether the catalogue tab is shown and whether each tab is a third or a half of the
     * screen width. initUi sets it from the type, and getData recomputes it for live courses.
     */
    boolean hasCatalogue = true;

    /**
     * Read from SpCache under "screen_width". moveIndicator divides it into tab widths.
     */
    private int mScreenWidth;
    private View mTitleBar;
    private View mViewTop;
    /**
     * The top view's resting Y, read on the first scroll callback while the field is still 0.
     * Later offsets are subtracted from it.
     */
    private float mViewTopY;
    private StickyNavLayout2 mNavLayout;

    private FragmentManager mFm;
    /**
     * Holds the previous tab while moveIndicator runs, because switchFragment only updates it
     * after the move.
     */
    private Tab mCurrentTab = Tab.NULL;
    /**
     * Keyed by the same tag strings used in the fragment manager. getData and reply cast entries
     * by these keys, so each key must map to its own fragment class.
     */
    Map<String, Fragment> mMapFragments = new HashMap<String, Fragment>();

    private PaySuccessReceiver mPaySuccessReceiver;
    /**
     * Set in onDestroy. switchFragment returns at once while it is true.
     */
    private boolean isActivityDestory = false;
    /**
     * Null until first shown. dismissReplyDialog sets it back to null, so the next showReplyDialog
     * inflates a new dialog for the current reply type.
     */
    private Dialog mReplyDialog;
    EditText mDialogEtReply;
    /**
     * Chooses both the dialog layout and the arguments the commit button passes to reply.
     * dismissReplyDialog resets it to TYPE_REPLY_COURSE.
     */
    int mCurrentTypeReply = TYPE_REPLY_COURSE;
    public static final int TYPE_REPLY_COURSE = 0;
    public static final int TYPE_REPLY_PERSON = 1;
    /**
     * Whole-star rating chosen in the dialog and sent as the score of a course comment. It stays 0
     * when nothing is rated.
     */
    int mCurrentScoreNum = 0;
    /**
     * Parent comment id for a reply to a person. dismissReplyDialog sets it to "".
     */
    String mReplyId;
    private String mReplyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_course_details);

        // Registered here and unregistered in onDestroy. Every broadcast with this action reruns
        // getData for this page.
        mPaySuccessReceiver = new PaySuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvavel.archcollege.my.course.details.changed");
        registerReceiver(mPaySuccessReceiver, filter);

        mScreenWidth = SpCache.loadInt("screen_width");
        mFm = getSupportFragmentManager();
        // After a recreate the fragment manager brings back the fragments added before; they go
        // into the map so that switchFragment shows and hides them instead of adding new ones.
        for (String tag : new String[]{"CourseCatalogueFragment", "CourseDetailsFragment", "CourseReplyFragment"}) {
            if (mFm.findFragmentByTag(tag) != null) {
                mMapFragments.put(tag, mFm.findFragmentByTag(tag));
            }
        }
        // id, type and autoPlay extras. A missing id or type leaves the page without data, because
        // getData returns early.
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra("id");
        mCourseType = intent.getStringExtra("type");
        mAutoPlayChapterId = intent.getStringExtra("autoPlay");

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.rlayoutCatalogue).setOnClickListener(this);
        findViewById(R.id.rlayoutDetails).setOnClickListener(this);
        findViewById(R.id.rlayoutReply).setOnClickListener(this);
        // onTopViewScroll subtracts this same StatusBarUtils.getStatusBarHeight(this) height on the same API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = findViewById(R.id.status).getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight(this);
            findViewById(R.id.status).setLayoutParams(params);
        }
        // initUi has to run before getData, since it sets hasCatalogue from the type and finds the
        // views the request callback writes to.
        initUi();
        getData();
    }

    @Override
    protected Map<String, String> initShareInfo() {
        Map<String, String> map = null;
        // Returns null until this page's course (a collection for type "3") has been loaded.
        if (mOwnDetails != null) {
            String url = mOwnDetails.getShareUrl();
            String title = mOwnDetails.getName();
            // Price and author on two lines, each prefixed with its own label.
            String desc = "价格/" + mOwnDetails.getPrice() + "\n讲师/" + mOwnDetails.getAuthor();
            String imgUrl = mOwnDetails.getImgUrl();
            map = new HashMap<>();
            // Fixed keys read by the share dialog of the base class. "type" is always "course",
            // bundles included.
            map.put("type", "course");
            map.put("url", url);
            map.put("title", title);
            map.put("desc", desc);
            map.put("imgUrl", imgUrl);
        }
        return map;
    }

    @Override
    protected void onShareSuccess() {
        ToastUtils.toast("分享成功");
    }

    @Override
    protected void onShareFail() {
        ToastUtils.toast("分享失败");
    }

    /**
     * Hides the tab row, indicator and footer until initTab runs, and starts the title bar and
     * title fully transparent over the header image.
     */
    private void initUi() {
        mViewTop = findViewById(R.id.vTop);
        mNavLayout = (StickyNavLayout2) findViewById(R.id.idSticky);
        mNavLayout.setOnTopViewScrollListener(this);
        // Scale factor passed to the sticky layout for shrinking the top view.
        mNavLayout.setTopViewShrinkScale(0.75f);

        mTitleBar = findViewById(R.id.titlebar);
        mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.app_style));
        mTitlebarDraw.setAlpha(0);
        mTitleBar.setBackgroundDrawable(mTitlebarDraw);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        ViewHelper.setAlpha(mTvTitle, 0.0f);

        mIvBgbar = (ImageView) findViewById(R.id.ivBgbar);
        mTvCatalogue = (TextView) findViewById(R.id.tvCatalogue);
        mTvDetails = (TextView) findViewById(R.id.tvDetails);
        mTvReply = (TextView) findViewById(R.id.tvReply);
        mFootView = findViewById(R.id.foot);
        mFootView.setVisibility(View.GONE);
        findViewById(R.id.tvCustomerService).setOnClickListener(this);
        findViewById(R.id.rlayoutPayCourse).setOnClickListener(this);
        mViewIndicator = findViewById(R.id.vIndicator);
        mViewIndicator.setVisibility(View.GONE);
        mLayoutTab = findViewById(R.id.llayoutTab);
        mLayoutTab.setVisibility(View.GONE);
        mLayoutReply = findViewById(R.id.llayoutReply);
        mLayoutReply.setOnClickListener(this);

        ImageView ivPlay = (ImageView) findViewById(R.id.ivPlay);
        View llayoutLive = findViewById(R.id.llayoutLive);
        mTvNextLiveCourse = (TextView) findViewById(R.id.tvNextLiveCourse);
        mTvBtnLivePlay = (TextView) findViewById(R.id.tvBtnLivePlay);

        // Live pages show the live block instead of the play icon and get the top view listener
        // only from checkIsLive. Type "2" drops the catalogue tab. Only the final branch makes the
        // top view clickable at once, for playing mCurrentChapter.
        if ("1".equals(mCourseType)) {// 直播
            ivPlay.setVisibility(View.GONE);
            llayoutLive.setVisibility(View.VISIBLE);
        } else if ("2".equals(mCourseType)) {
            ivPlay.setVisibility(View.GONE);
            llayoutLive.setVisibility(View.GONE);
            hasCatalogue = false;
        } else if ("3".equals(mCourseType)) {// 套餐
            ivPlay.setVisibility(View.GONE);
            llayoutLive.setVisibility(View.GONE);
            hasCatalogue = true;
        } else {
            ivPlay.setVisibility(View.VISIBLE);
            llayoutLive.setVisibility(View.GONE);
            hasCatalogue = true;
            findViewById(R.id.id_stickynavlayout_topview).setOnClickListener(this);
        }
    }

    /**
     * Loads this page's course and refreshes the whole page. It returns without a request when the
     * id or type is null.
     */
    private void getData() {
        if (mCourseId == null || mCourseType == null) {
            return;
        }
        HttpRequest request = new HttpRequest(this);
        request.setM("course").setA("courseDetail")
                .addGetParams("type", mCourseType)
                .addGetParams("course_id", mCourseId)
                .addGetParams("member_id", checkLogined(false)?SpCache.loadUser().getUid():"");
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                final CourseDetails detail = JsonAnalyer.getCourseDetail(result);
                // A null parse result leaves the page and both static slots as they were.
                if (detail != null) {
                    mOwnDetails = detail;
                    // Bundles go to mCourseCollectionDetail and every other type to
                    // mCourseDetails. onResume and onDestroy follow the same split.
                    if ("3".equals(mCourseType)) {
                        mCourseCollectionDetail = detail;
                    } else {
                        mCourseDetails = detail;
                    }
                    if ("1".equals(mCourseType)) {// 直播
                        // A live course has a catalogue when getArrCourseChapter is non-null or
                        // getArrChapter has at least one entry.
                        hasCatalogue = detail.getArrCourseChapter() != null || !(detail.getArrChapter() == null || detail.getArrChapter().isEmpty());
                        // The first case that applies wins: a past end time shows "ended", then
                        // the next update time, then the start time. When none of the three is
                        // set, the line is hidden but still takes up space.
                        if (!TextUtils.isEmpty(detail.getEndTime()) && DateTimeUtils.beforeNow(detail.getEndTime())) {
                            mTvNextLiveCourse.setText("已完结");
                        }else if (!TextUtils.isEmpty(detail.getNextUpdateTime())) {
                            mTvNextLiveCourse.setText("下次开课时间：" + DateTimeUtils.timeStamp2DateTimeStr(detail.getNextUpdateTime()));
                        } else if (!TextUtils.isEmpty(detail.getStartTime())) {
                            mTvNextLiveCourse.setText("开课时间：" + (DateTimeUtils.timeStamp2DateTimeStr(detail.getStartTime())));
                        } else {
                            mTvNextLiveCourse.setVisibility(View.INVISIBLE);
                        }
                        checkIsLive(detail.getPolyvVid());
                    }
                    // Runs on every successful load, reloads from the broadcast included. The
                    // catalogue tab is chosen again whenever there is one, unless the indicator is
                    // still animating.
                    initTab();
                    ImageUtils.display(mIvBgbar, detail.getImgUrl());
                    String name = detail.getName();
                    if (name != null) {
                        // Names over 15 characters are cut. A 20-character name becomes its first
                        // 15 characters plus "...", while a name of exactly 15 is kept whole.
                        mTvTitle.setText(name.length() > 15 ? name.substring(0, 15) + "..." : name);
                    }
                    // The pay bar shows only when the course is unpaid and its price string is not
                    // the free marker.
                    if (!detail.isPayed() && !"免费".equals(detail.getPrice())) {// 已付款或者是免费的隐藏 付款条
                        findViewById(R.id.rlayoutPayCourse).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.rlayoutPayCourse).setVisibility(View.GONE);
                    }
                    // 这里通知 Fragment 显示具体内容
                    if (mMapFragments.containsKey("CourseCatalogueFragment")) {
                        ((CourseCatalogueFragment) mMapFragments.get("CourseCatalogueFragment")).notifyDataSetChanged();
                    }
                    // Only fragments already in the map are told. Fragments created later by
                    // switchFragment are built after the data has been stored.
                    if (mMapFragments.containsKey("CourseDetailsFragment")) {
                        ((CourseDetailsFragment) mMapFragments.get("CourseDetailsFragment")).notifyDataSetChanged();
                    }
                    if (mMapFragments.containsKey("CourseReplyFragment")) {
                        ((CourseReplyFragment) mMapFragments.get("CourseReplyFragment")).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts this page's course back in the shared slot, so fragments and the player read it
        // again after a page opened above has replaced it. For bundles the chapter is not
        // restored.
        if ("3".equals(mCourseType)) {
            mCourseCollectionDetail = mOwnDetails;
        } else {
            mCourseDetails = mOwnDetails;
            mCurrentChapter = mOwnChapter;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves whatever chapter is current as this page is left, so onResume can put it back.
        mOwnChapter = mCurrentChapter;
    }

    @Override
    protected void onDestroy() {
        // Set first so that a late network callback reaching switchFragment does nothing. Only the
        // static slot this page's type fills is cleared, matching the split in getData, and only
        // while it still holds this page's course (after back, the page beneath has put its own
        // back in onResume). mCurrentChapter is left alone for type "3".
        isActivityDestory = true;
        unregisterReceiver(mPaySuccessReceiver);
        if ("3".equals(mCourseType)) {
            if (mCourseCollectionDetail == mOwnDetails) {
                mCourseCollectionDetail = null;
            }
        } else if (mCourseDetails == mOwnDetails) {
            mCourseDetails = null;
            mCurrentChapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_stickynavlayout_topview:
                // Live pages open the player with only the isLive flag. The top view has this
                // listener only after checkIsLive has seen a live stream.
                if ("1".equals(mCourseType)) {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.putExtra("isLive", true);
                    startActivity(intent);
                } else if (mCurrentChapter != null) {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.putExtra("chapter", mCurrentChapter);
                    startActivity(intent);
                }
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlayoutCatalogue:
                switchFragment(Tab.CATALOGUE);
                break;
            case R.id.rlayoutDetails:
                switchFragment(Tab.DETAILS);
                break;
            case R.id.rlayoutReply:
                switchFragment(Tab.REPLY);
                break;
            case R.id.ivShare:
                showShareDialog();
                break;
            case R.id.llayoutReply:
                // Replying needs this page's loaded data and a login. The type is set explicitly
                // because replyToPerson also uses the shared dialog.
                if (mOwnDetails != null // 没有数据 就不能点击
                        && checkLogined(true)) {
                    mCurrentTypeReply = TYPE_REPLY_COURSE;
                    showReplyDialog();
                }
                break;
            case R.id.tvCustomerService:
                startActivity(new Intent(CourseDetailsActivity.this, CustomerServiceActivity.class));
                // Opens customer service with a fade-in and no exit animation for this page.
                overridePendingTransition(R.anim.anim_alpha_in, 0);
                break;
            case R.id.rlayoutPayCourse:
                // Needs this page's loaded data and a login. The order page is told whether this
                // is a bundle.
                if (mOwnDetails != null && checkLogined(true)) {
                    Intent intent = new Intent(this, CourseOrdersActivity.class);
                    intent.putExtra("isCourseCollection", "3".equals(mCourseType));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shows the tab row and indicator, then opens the catalogue when there is one and the details
     * tab otherwise. Each call re-selects that first tab.
     */
    final void initTab() {
        mLayoutTab.setVisibility(View.VISIBLE);
        mViewIndicator.setVisibility(View.VISIBLE);
        if (hasCatalogue) {
            findViewById(R.id.rlayoutCatalogue).setVisibility(View.VISIBLE);
            switchFragment(Tab.CATALOGUE);
        } else {
            findViewById(R.id.rlayoutCatalogue).setVisibility(View.GONE);
            switchFragment(Tab.DETAILS);
        }
    }

    /**
     * Does nothing while the indicator animates, so a tap during its 300 ms run is dropped, and
     * nothing after onDestroy. The indicator moves first because moveIndicator compares against
     * the old mCurrentTab, which is only updated at the end.
     */
    private void switchFragment(Tab tab) {
        if (isIndicatorMoving || isActivityDestory) {
            return;
        }
        moveIndicator(tab);
        FragmentTransaction trans = mFm.beginTransaction();
        // Every known fragment is hidden, the target included, and the chosen one is shown again
        // in the same transaction.
        for (Fragment fm : mMapFragments.values()) {
            trans.hide(fm);
        }
        Fragment fragment = null;
        switch (tab) {
            case CATALOGUE:
                if (mMapFragments.containsKey("CourseCatalogueFragment")) {
                    fragment = mMapFragments.get("CourseCatalogueFragment");
                    // commitAllowingStateLoss does not throw when the activity state has already
                    // been saved, for example when a network callback arrives late.
                    trans.attach(fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragment = new CourseCatalogueFragment();
                    Bundle bundle = new Bundle();
                    // Bundles get the isCourseCollection flag. autoPlay is always put, even when
                    // it is null.
                    if ("3".equals(mCourseType)) {
                        bundle.putBoolean("isCourseCollection", true);
                    }
                    bundle.putString("autoPlay", mAutoPlayChapterId);
                    fragment.setArguments(bundle);
                    mMapFragments.put("CourseCatalogueFragment", fragment);
                    trans.add(R.id.id_stickynavlayout_fragment, fragment, "CourseCatalogueFragment").commitAllowingStateLoss();
                }
                // Catalogue and details show the footer and hide the reply entry, and the reply
                // tab does the reverse.
                mLayoutReply.setVisibility(View.GONE);
                mFootView.setVisibility(View.VISIBLE);
                break;
            case DETAILS:
                if (mMapFragments.containsKey("CourseDetailsFragment")) {
                    fragment = mMapFragments.get("CourseDetailsFragment");
                    trans.attach(fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragment = new CourseDetailsFragment();
                    if ("3".equals(mCourseType)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCourseCollection", true);
                        fragment.setArguments(bundle);
                    }
                    mMapFragments.put("CourseDetailsFragment", fragment);
                    trans.add(R.id.id_stickynavlayout_fragment, fragment, "CourseDetailsFragment").commitAllowingStateLoss();
                }
                mLayoutReply.setVisibility(View.GONE);
                mFootView.setVisibility(View.VISIBLE);
                break;
            case REPLY:
                if (mMapFragments.containsKey("CourseReplyFragment")) {
                    fragment = mMapFragments.get("CourseReplyFragment");
                    trans.attach(fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragment = new CourseReplyFragment();
                    if ("3".equals(mCourseType)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCourseCollection", true);
                        fragment.setArguments(bundle);
                    }
                    mMapFragments.put("CourseReplyFragment", fragment);
                    trans.add(R.id.id_stickynavlayout_fragment, fragment, "CourseReplyFragment").commitAllowingStateLoss();
                }
                mLayoutReply.setVisibility(View.VISIBLE);
                mFootView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The sticky layout receives the fragment now shown. It is null for Tab.NULL, which never
        // reaches this call from the code shown.
        mNavLayout.setCurrentShowFragment(fragment);
        mCurrentTab = tab;
    }

    /**
     * Set and cleared by mAnimListener around each indicator animation, and read by
     * switchFragment.
     */
    boolean isIndicatorMoving = false;
    /**
     * Each tab's offset is its index among the visible tabs times width. With mScreenWidth 360 and
     * a catalogue, width is 120, so catalogue is at 0, details at 120 and reply at 240. Without a
     * catalogue, width is 180, with details at 0 and reply at 180. Picking the current tab again
     * only recolours the labels.
     */
    private void moveIndicator(Tab tab) {
        int width;
        if (hasCatalogue) {
            width = mScreenWidth / 3;
        } else {
            width = mScreenWidth / 2;
        }
        // The first placement is not animated. It only sets a left margin of (width - DpUtils.dpToPx(this,
        // 50)) / 2, which is 105 for width 360 and DpUtils.dpToPx returning 150. Later translationX values
        // are offsets from this margin.
        if (mCurrentTab == Tab.NULL) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewIndicator.getLayoutParams();
            params.setMargins((width - DpUtils.dpToPx(this, 50)) / 2, 0, 0, 0);
            mViewIndicator.setLayoutParams(params);
        } else if (mCurrentTab == Tab.CATALOGUE) {
            if (tab == Tab.DETAILS) {
                // These two moves start from the catalogue, which only exists when hasCatalogue is
                // true, so details is always one width and reply two widths away.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, width);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            } else if (tab == Tab.REPLY) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, width * 2);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            }
        } else if (mCurrentTab == Tab.DETAILS) {
            if (tab == Tab.CATALOGUE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", width, 0);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            } else if (tab == Tab.REPLY) {
                // Details is at width with a catalogue and at 0 without one, so a 180-wide tab row
                // moves the indicator from 0 to 180.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", hasCatalogue ? width : 0, hasCatalogue ? width * 2 : width);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            }
        } else if (mCurrentTab == Tab.REPLY) {
            if (tab == Tab.CATALOGUE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", width * 2, 0);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            } else if (tab == Tab.DETAILS) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", hasCatalogue ? width * 2 : width, hasCatalogue ? width : 0);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            }
        }
        // The selected label turns blue and the other two grey.
        if (tab == Tab.CATALOGUE) {
            mTvCatalogue.setTextColor(Color.parseColor("#0099cc"));
            mTvDetails.setTextColor(Color.parseColor("#999999"));
            mTvReply.setTextColor(Color.parseColor("#999999"));
        } else if (tab == Tab.DETAILS) {
            mTvCatalogue.setTextColor(Color.parseColor("#999999"));
            mTvDetails.setTextColor(Color.parseColor("#0099cc"));
            mTvReply.setTextColor(Color.parseColor("#999999"));
        } else if (tab == Tab.REPLY) {
            mTvCatalogue.setTextColor(Color.parseColor("#999999"));
            mTvDetails.setTextColor(Color.parseColor("#999999"));
            mTvReply.setTextColor(Color.parseColor("#0099cc"));
        }
    }

    /**
     * Shared by every indicator animator. It keeps isIndicatorMoving true for the whole run.
     */
    private AnimatorListenerAdapter mAnimListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            isIndicatorMoving = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isIndicatorMoving = false;
        }

    };

    /**
     * Maps the tab row's window position to three bands: fully opaque below titleBarHeight, fully
     * transparent above bgbarHeight, and proportional in between. With titleBarHeight 90 and
     * bgbarHeight 360, keepLine 225 gives bar alpha 255*135/270 = 127, title alpha 0, and the top
     * view raised by 90*135/270 = 45.
     */
    @Override
    public void onTopViewScroll(int scrollY) {
        // Captured only once, so later calls measure from the first position seen and not from the
        // already shifted one.
        if (mViewTopY == 0.0f) {
            mViewTopY = mViewTop.getY();
        }
        int[] location = new int[2];
        mLayoutTab.getLocationInWindow(location);
        // keepLine is the tab row's top in window coordinates. On API 19 and up it is reduced by
        // the same StatusBarUtils.getStatusBarHeight(this) height given to the status view in onCreate.
        int keepLine = location[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            keepLine -= StatusBarUtils.getStatusBarHeight(this);
        }
        int titleBarHeight = DpUtils.dpToPx(this, 45);
        int bgbarHeight = DpUtils.dpToPx(this, 180);

        // When the tab row reaches the title bar, the top view is raised by the full title bar
        // height.
        if (keepLine < titleBarHeight) {
            mTitlebarDraw.setAlpha(255);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            ViewHelper.setAlpha(mTvTitle, 1.0f);
            ViewHelper.setY(mViewTop, mViewTopY - titleBarHeight);
        } else if (keepLine > bgbarHeight) {
            mTitlebarDraw.setAlpha(0);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            ViewHelper.setAlpha(mTvTitle, 0.0f);
            ViewHelper.setY(mViewTop, mViewTopY);
        } else {
            mTitlebarDraw.setAlpha((255 * (bgbarHeight - keepLine)) / (bgbarHeight - titleBarHeight));
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            // Midpoint of the band. Below it in the window the title fades from 0 to 1, and at or
            // above it the title stays hidden.
            int centerLine = (bgbarHeight - titleBarHeight) / 2 + titleBarHeight;
            if (keepLine > centerLine) {
                ViewHelper.setAlpha(mTvTitle, 0);
            } else {
                ViewHelper.setAlpha(mTvTitle, 1.0f - (float) (keepLine - titleBarHeight) / (float) (centerLine - titleBarHeight));
            }
            ViewHelper.setY(mViewTop, mViewTopY - (titleBarHeight * (bgbarHeight - keepLine)) / (bgbarHeight - titleBarHeight));
        }
    }

    /**
     * Inner receiver that reloads this activity's course on the course-changed action.
     */
    class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.norvavel.archcollege.my.course.details.changed".equals(intent.getAction())) {
                getData();
            }
        }

    }

    /**
     * 回复某人
     *
     * @param replyId
     * @param replyName
     */
    public void replyToPerson(final String replyId, final String replyName) {
        // Opens the dialog for replying to one comment. It needs loaded data and a login, and
        // stores the target id and name that showReplyDialog and the commit handler read.
        if (mOwnDetails != null // 没有数据 就不能点击
                && checkLogined(true)) {
            mReplyId = replyId;
            mReplyName = replyName;
            mCurrentTypeReply = TYPE_REPLY_PERSON;
            showReplyDialog();
        }
    }

    /**
     * 回复或者评论
     *
     * @param courseId
     * @param replyId
     * @param msg
     * @param score
     */
    final void reply(final String courseId, final String replyId, final String msg, final int score) {
        // An empty message only shows a toast and sends nothing.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.toast("不能回复空消息");
        } else {
            HttpRequest request = new HttpRequest(this);
            String action = "courseCommentNowNew";
            // Types "0" and "3" post to the course comment action with course_id. Any other type,
            // "1" for example, posts to liveCourseCommentNowNew with live_course_id.
            if ("0".equals(mCourseType) || "3".equals(mCourseType)) { // 普通课程
                action = "courseCommentNowNew";
            } else { // 直播课程
                action = "liveCourseCommentNowNew";
            }
            // parent_id is "0" for a comment on the course itself, as passed by the commit
            // handler.
            request.setM("course").setA(action)
                    .addPostParams("member_id", SpCache.loadUser().getUid())
                    .addPostParams("parent_id", replyId)
                    .addPostParams("content", msg)
                    .addPostParams("score", String.valueOf(score));
            if ("courseCommentNowNew".equals(action)) {
                request.addPostParams("course_id", courseId);
            } else {
                request.addPostParams("live_course_id", courseId);
            }
            ServerApi.post(request, new HttpCallback() {
                @Override
                public void onNormal(HttpResult result) {
                    // A non-zero score is written into the shared course for this type, so the
                    // next dialog shows it locked.
                    if (score != 0) {
                        if ("3".equals(mCourseType)) {
                            mCourseCollectionDetail.setScore(score);
                        } else {
                            mCourseDetails.setScore(score);
                        }
                    }
                    // Only a reply fragment that has already been created is told to refresh.
                    if (mMapFragments.containsKey("CourseReplyFragment")) {
                        ((CourseReplyFragment) mMapFragments.get("CourseReplyFragment")).replySuccessToUpdate();
                    }
                }

                @Override
                public void onSuccess() {
                    // dismissReplyDialog also resets the reply type, score and target id.
                    dismissReplyDialog();
                }

                @Override
                public void onWrong(HttpResult result) {
                    ToastUtils.toast("评论失败");
                }
            });
        }
    }

    /**
     * Builds the dialog only when none exists, so its layout follows mCurrentTypeReply at build
     * time. A reply to a person shows the name and hides the rating. A course comment shows five
     * stars, editable only while the shared course score is 0.
     */
    private void showReplyDialog() {
        if (mReplyDialog == null) {
            View view = View.inflate(this, R.layout.dlg_course_reply, null);
            mDialogEtReply = (EditText) view.findViewById(R.id.etReply);
            TextView tvReplyTo = (TextView) view.findViewById(R.id.tvReplyTo);
            View llayoutRatingbar = view.findViewById(R.id.llayoutRatingbar);
            TextView tvCommit = (TextView) view.findViewById(R.id.tvBtnCommit);
            if (mCurrentTypeReply == TYPE_REPLY_PERSON) {
                tvReplyTo.setVisibility(View.VISIBLE);
                tvReplyTo.setText("回复： " + mReplyName);
                llayoutRatingbar.setVisibility(View.GONE);
            } else {
                tvReplyTo.setVisibility(View.GONE);
                llayoutRatingbar.setVisibility(View.VISIBLE);
                CourseRatingBar ratingbar = (CourseRatingBar) view.findViewById(R.id.ratingbar);
                ratingbar.setStarFillDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                ratingbar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                ratingbar.setStarCount(5);
                int star = 0;
                if ("3".equals(mCourseType)) {
                    star = mCourseCollectionDetail.getScore();
                } else {
                    star = mCourseDetails.getScore();
                }
                if (star == 0) {
                    ratingbar.setmClickable(true);
                    ratingbar.setStar(0);
                    ratingbar.setOnRatingChangeListener(new CourseRatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float rating) {
                            // The cast drops the fraction, so 3.5 stars is stored as 3.
                            mCurrentScoreNum = (int) rating;
                        }
                    });
                } else {
                    ratingbar.setmClickable(false);
                    ratingbar.setStar(star);
                    // While the score is set, taps on this overlay only show that the course was
                    // already rated.
                    view.findViewById(R.id.vClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.toast("您已经评分过了");
                        }
                    });
                }
            }
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The course id is read from the shared slot for this type at the moment of
                    // commit.
                    String courseId = "";
                    if ("3".equals(mCourseType)) {
                        courseId = mCourseCollectionDetail.getId();
                    } else {
                        courseId = mCourseDetails.getId();
                    }
                    // A course comment sends parent "0" and the chosen score. A reply to a person
                    // sends mReplyId with score 0, so it never changes the rating.
                    if (mCurrentTypeReply == TYPE_REPLY_COURSE) { // 评论
                        reply(
                                courseId,
                                "0",
                                mDialogEtReply.getText().toString().trim(),
                                mCurrentScoreNum);
                    } else { // 回答
                        reply(
                                courseId,
                                mReplyId,
                                mDialogEtReply.getText().toString().trim(),
                                0);
                    }
                }
            });

            // 设置模式以及大小
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mReplyDialog = new Dialog(this, R.style.Theme_dialog);
            mReplyDialog.setContentView(view);
            mReplyDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
            int width = SpCache.loadInt("screen_width");
            // The width is the cached screen width minus 100 px, so 1080 gives 980. When the cache
            // holds 0 it is DpUtils.dpToPx(this, 250).
            width = width == 0 ? DpUtils.dpToPx(this, 250) : width - 100;
            mReplyDialog.getWindow().setLayout(width, DpUtils.dpToPx(this, 230));
            mReplyDialog.setCancelable(true);
            // Any dismissal, including back or a tap outside since the dialog is cancelable,
            // resets the reply state and drops the dialog.
            mReplyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissReplyDialog();
                }
            });
        }
        mReplyDialog.show();
        // The keyboard is opened for the text field after the dialog is shown.
        AppUtils.showKeyboard(mDialogEtReply);
    }

    /**
     * Resets the reply type to a course comment, the score to 0 and the target id to "", and hides
     * the keyboard. Setting the dialog to null makes the next show rebuild it.
     */
    final void dismissReplyDialog() {
        mCurrentTypeReply = TYPE_REPLY_COURSE;
        mCurrentScoreNum = 0;
        mReplyId = "";
        AppUtils.hideInputMethod(CourseDetailsActivity.this);
        if (mReplyDialog != null) {
            mReplyDialog.dismiss();
            mReplyDialog = null;
        }
    }

    // 查询频道的推流，再查询推流是否正在直播
    final void checkIsLive(final String channelId) {
        // An empty channel id skips the check, so the live button keeps its layout default.
        if (!TextUtils.isEmpty(channelId)) {
            String appId = "YOUR_POLYV_APP_ID";
            String userId = "YOUR_POLYV_USER_ID";
            String appSecret = "YOUR_POLYV_APP_SECRET";
            // The timestamp is in seconds. The sign wraps the secret around the parameters in name
            // order (appId, timestamp, userId) and is passed through Md5Utils.upperHexDigest.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = Md5Utils.upperHexDigest(
                    appSecret +
                            "appId" + appId +
                            "timestamp" + timestamp +
                            "userId" + userId +
                            appSecret);
            // The channel request carries the same appId, timestamp and userId that went into the
            // sign.
            String liveURL = Const.URL.LIVE_URL + "v1/channels/" + channelId +
                    "?appId=" + appId +
                    "&timestamp=" + timestamp +
                    "&userId=" + userId +
                    "&sign=" + sign;
            ILog.d(TAG, "Get URL: " + liveURL);
            // The first response's result.stream names the stream for the second request. If
            // parsing throws, the catch ends the check and nothing changes.
            ServerApi.customGet(liveURL, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    if (t != null) {
                        ILog.d(TAG, "Get: " + t);
                        try {
                            String url = Const.URL.LIVE_URL + "live_status/query?stream=" +
                                    new JSONObject(t).getJSONObject("result").getString("stream");
                            ServerApi.customGet(url, new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String t) {
                                    if (t != null) {
                                        ILog.d(TAG, "Get: " + t);
                                        // Only a trimmed body of exactly "live" shows the play
                                        // button and makes the top view open the live player. Any
                                        // other body hides the button.
                                        if ("live".equals(t.trim())) {
                                            mTvBtnLivePlay.setVisibility(View.VISIBLE);
                                            findViewById(R.id.id_stickynavlayout_topview).setOnClickListener(CourseDetailsActivity.this);
                                        } else {
                                            mTvBtnLivePlay.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }
}
