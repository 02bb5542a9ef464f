/*
 * Shows one travel route's details under a collapsing header, with three tabs (route,
 * introduction, replies), a reply input bar and dialog, and share support. onCreate reads the
 * "rid" extra, builds the views, opens the ROUTE tab and then requests the details; the response
 * fills the header and pushes the data into any tab fragments already created, while fragments
 * created later get it through their arguments. Tab fragments are created on first use and kept in
 * mMapFragments. While the tab indicator animates, taps on tabs are ignored. StickyNavLayout2
 * scroll callbacks drive the header's fade and shift through onTopViewScroll.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.travel.fragment.TravelIntroduceFragment;
import com.norvavel.archcollege.controller.activity.main.find.travel.fragment.TravelReplyFragment;
import com.norvavel.archcollege.controller.activity.main.find.travel.fragment.TravelRouteFragment;
import com.norvavel.archcollege.model.base.BaseShareActivity;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.StickyNavLayout2;

import java.util.HashMap;
import java.util.Map;

/**
 * 行程路线
 */

public class TravelRouteActivity extends BaseShareActivity implements View.OnClickListener, StickyNavLayout2.OnTopViewScrollListener {
    public static final String TAG = "TravelRouteActivity";

    private int mScreenWidth;
    /**
     * Background of the title bar. Its alpha runs from 0 (transparent) to 255 (opaque) with the
     * scroll, and the same drawable is set as the background again after each alpha change.
     */
    private ShapeDrawable mTitlebarDraw = new ShapeDrawable();
    private View mViewTop;
    /**
     * Resting Y of the top view, read on the first scroll callback; 0 means it has not been read
     * yet.
     */
    private float mViewTopY;

    ImageView mIvBgbar;
    TextView mTvTitle;
    TextView mTvDate;
    TextView mTvTitlebar;
    private TextView mTvRoute;
    private TextView mTvIntroduce;
    private TextView mTvReply;
    private View mFootView;
    private View mTitleBar;

    /**
     * True while an indicator animation runs; set only by mAnimListener, and switchFragment
     * ignores taps while it holds.
     */
    boolean isIndicatorMoving = false;
    private View mViewIndicator;
    private View mLayoutTab;

    private View mLayoutReply;
    EditText mReplyDialogEt;
    TextView mTvEt;

    private FragmentManager mFm;

    /**
     * Starts as NULL so the first moveIndicator call places the indicator by margin instead of
     * animating it.
     */
    private Tab mCurrentTab = Tab.NULL;
    /**
     * Keyed by the same tag strings passed to transaction.add; a key is present exactly when that
     * tab's fragment has been created and added, and getData and btnReplyClick look fragments up
     * by these keys.
     */
    Map<String, Fragment> mMapFragments = new HashMap<String, Fragment>();

    /**
     * Null until getData parses a response; replying, applying, sharing and fragment arguments all
     * check it first.
     */
    TravelRouteDetails mContent;

    /**
     * Route id from the "rid" intent extra; sent as the GET parameter of the detail request and as
     * post_id to addBrowse.
     */
    String mRid;

    private StickyNavLayout2 mNavLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_travel_route);

        mFm = getSupportFragmentManager();
        // Must be read before switchFragment runs, because moveIndicator splits this width into
        // three tab sections.
        mScreenWidth = SpCache.loadInt("screen_width");

        mRid = getIntent().getStringExtra("rid");

        // initUi must come before switchFragment, which uses the indicator, reply bar and foot
        // views that initUi looks up.
        initUi();

        // Opened before getData so the route fragment is already in mMapFragments when the
        // response arrives; it is created without arguments and receives the data later through
        // setData.
        switchFragment(Tab.ROUTE);

        getData();
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.rlayoutRoute).setOnClickListener(this);
        findViewById(R.id.rlayoutIntroduce).setOnClickListener(this);
        findViewById(R.id.rlayoutReply).setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = findViewById(R.id.status).getLayoutParams();
            // The status view's height is set from StatusBarUtils.getStatusBarHeight(this), the same amount removed from the tab
            // strip's Y in onTopViewScroll.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(this);
            findViewById(R.id.status).setLayoutParams(layoutParams);
        }
        mViewTop = findViewById(R.id.vTop);

        mNavLayout = (StickyNavLayout2) findViewById(R.id.idSticky);
        mNavLayout.setOnTopViewScrollListener(this);
        mNavLayout.setTopViewShrinkScale(0.75f);

        mTitleBar = findViewById(R.id.titlebar);
        mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.app_style));
        // Fully transparent at start, matching the expanded state that onTopViewScroll sets when
        // the tab strip is low.
        mTitlebarDraw.setAlpha(0);
        mTitleBar.setBackgroundDrawable(mTitlebarDraw);
        mTvTitlebar = (TextView) findViewById(R.id.tvTitlebar);
        ViewHelper.setAlpha(mTvTitlebar, 0f);
        mIvBgbar = (ImageView) findViewById(R.id.ivBgbar);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvDate = (TextView) findViewById(R.id.tvDate);
        mTvRoute = (TextView) findViewById(R.id.tvRoute);
        mTvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
        mTvReply = (TextView) findViewById(R.id.tvReply);
        mFootView = findViewById(R.id.foot);
        // Stays hidden until the introduction tab is chosen and the loaded route has status "0".
        mFootView.setVisibility(View.GONE);
        findViewById(R.id.tvCustomerService).setOnClickListener(this);
        findViewById(R.id.rlayoutApplyTravelRoute).setOnClickListener(this);

        mViewIndicator = findViewById(R.id.vIndicator);
        mLayoutTab = findViewById(R.id.llayoutTab);
        mLayoutReply = findViewById(R.id.llayoutReply);
        mLayoutReply.setOnClickListener(this);
        mTvEt = (TextView) findViewById(R.id.tvEt);
        findViewById(R.id.ivReply).setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void getData() {
        HttpRequest request = new HttpRequest(this);
        request.setM("Travel").setA("way").addGetParams("rid", mRid);
        // Only onNormal is handled here, so when a request does not succeed the header stays empty
        // and mContent stays null.
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                mContent = JsonAnalyer.getTravelRouteContent(result);
                // A response that does not parse to details leaves the screen unfilled and records
                // no browse.
                if (mContent == null) {
                    return;
                }
                // 添加浏览
                addBrowse(mRid);

                // 设置数据
                ImageUtils.display(mIvBgbar, mContent.getImgUrl());
                mTvTitle.setText(mContent.getRoute());
                mTvTitlebar.setText(mContent.getRoute());
                // The first time is always shown; the second and third are added on their own
                // lines only when non-empty, so first "A", second "" and third "C" give "A\nC".
                StringBuilder builder = new StringBuilder();
                builder.append(mContent.getFirstTime());
                if (!TextUtils.isEmpty(mContent.getSecondTime())) {
                    builder.append("\n").append(mContent.getSecondTime());
                }
                if (!TextUtils.isEmpty(mContent.getThirdTime())) {
                    builder.append("\n").append(mContent.getThirdTime());
                }
                mTvDate.setText(builder.toString());
                // Fragments created before the data arrived got no arguments, so they are given
                // the data here; the reply fragment needs only the route id.
                if (mMapFragments.containsKey("TravelRouteFragment")) {
                    TravelRouteFragment routeFragment = (TravelRouteFragment) mMapFragments.get("TravelRouteFragment");
                    routeFragment.setData(mContent);
                }
                if (mMapFragments.containsKey("TravelIntroduceFragment")) {
                    TravelIntroduceFragment introduceFragment = (TravelIntroduceFragment) mMapFragments.get("TravelIntroduceFragment");
                    introduceFragment.setData(mContent);
                }
                if (mMapFragments.containsKey("TravelReplyFragment")) {
                    TravelReplyFragment replyFragment = (TravelReplyFragment) mMapFragments.get("TravelReplyFragment");
                    replyFragment.setId(mContent.getId());
                }
            }
        });
    }

    /**
     * 添加浏览
     */
    final void addBrowse(String id) {
        // The browse is recorded only when checkLogined(false) returns true.
        if (checkLogined(false)) {
            HttpRequest request = new HttpRequest(this);
            request.setM("apphistory").setA("historyOperation").setOpenDialog(false)
                    .addGetParams("member_id", SpCache.loadUser().getUid()).addGetParams("type", "travel")
                    .addGetParams("post_id", id);
            ServerApi.get(request, new HttpCallback() {
                @Override
                public void onNormal(HttpResult result) {
                    // 通知浏览记录刷新
                    sendBroadcast(new Intent("com.norvavel.archcollege.my.browse.changed"));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShare:
                showShareDialog();
                break;
            case R.id.rlayoutRoute:
                switchFragment(Tab.ROUTE);
                break;
            case R.id.rlayoutIntroduce:
                switchFragment(Tab.INTRODUCE);
                break;
            case R.id.rlayoutReply:
                switchFragment(Tab.REPLY);
                break;
            case R.id.tvCustomerService:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                overridePendingTransition(R.anim.anim_alpha_in, 0);
                break;
            case R.id.rlayoutApplyTravelRoute:
                // Applying needs loaded details and a true result from checkLogined(true); the
                // whole detail object goes to the order screen as the "data" extra.
                if (mContent != null && checkLogined(true)) {
                    Intent intent = new Intent(this, TravelOrdersActivity.class);
                    intent.putExtra("data", mContent);
                    startActivity(intent);
                }
                break;
            case R.id.llayoutReply:
                // Opens the reply dialog; the separate send button (ivReply) below sends the saved
                // draft without opening it.
                showReplyDialog();
                break;
            case R.id.ivReply:
                btnReplyClick();
                break;
        }
    }

    /**
     * Reply draft, trimmed. Written when the dialog sends or closes, shown on the reply bar, and
     * cleared only after a reply posts successfully.
     */
    String mCurrentReplyStr;

    /**
     * 回复按钮
     */
    final void btnReplyClick() {
        // Before the details load there is no route id to reply to, so the tap does nothing.
        if (mContent == null) {
            return;
        }
        if (TextUtils.isEmpty(mCurrentReplyStr)) {
            ToastUtils.toast("请输入评论内容");
            return;
        }
        if (checkLogined(true)) {
            HttpRequest request = new HttpRequest(this);
            // Posts the route id, the logged-in user's uid and the draft text.
            request.setM("Travel").setA("way_comment").addPostParams("travel_route_id", mContent.getId())
                    .addPostParams("uid", SpCache.loadUser().getUid()).addPostParams("content", mCurrentReplyStr);
            ServerApi.post(request, new HttpCallback() {

                @Override
                public void onNormal(HttpResult result) {
                    ToastUtils.toast("回复成功");

                    // Reloads the reply list only if the reply tab has been opened at least once.
                    Fragment fragment = mMapFragments.get("TravelReplyFragment");
                    if (fragment != null) {
                        TravelReplyFragment replyFragment = (TravelReplyFragment) fragment;
                        replyFragment.getData();
                    }

                    // After success the bar goes back to the hint text in font_9 color and the
                    // draft is cleared.
                    mTvEt.setText(getResources().getString(R.string.reply_hint));
                    mTvEt.setTextColor(getResources().getColor(R.color.font_9));
                    mCurrentReplyStr = "";
                }

                @Override
                public void onWrong(HttpResult result) {
                    ToastUtils.toast("回复失败");
                }
            });
        }
    }

    /**
     * Built on demand and set back to null on each dismiss, so every opening inflates a fresh
     * layout and mReplyDialogEt points at the newest edit text.
     */
    private Dialog mReplyDialog;

    /**
     * 打开回复对话框
     */
    private void showReplyDialog() {
        if (mReplyDialog == null) {
            View view = View.inflate(this, R.layout.dlg_travel_reply, null);
            mReplyDialogEt = (EditText) view.findViewById(R.id.et);
            ImageView ivReply = (ImageView) view.findViewById(R.id.ivReply);
            // Seeds the new edit text with any draft kept from an earlier opening.
            mReplyDialogEt.setText(TextUtils.isEmpty(mCurrentReplyStr) ? "" : mCurrentReplyStr);

            ivReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The draft is saved before btnReplyClick reads it; dismissReplyDialog then
                    // reads the same text again, so the draft stays until the post succeeds.
                    mCurrentReplyStr = mReplyDialogEt.getText().toString().trim();
                    btnReplyClick();
                    dismissReplyDialog();
                }
            });

            mReplyDialog = new Dialog(this, R.style.loading_dialog);
            mReplyDialog.setContentView(view);
            // Back presses and outside taps also go through dismissReplyDialog, so the draft is
            // kept in every case; the isShowing check there stops the nested call from dismissing
            // twice.
            mReplyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissReplyDialog();
                }
            });
            // Anchors the dialog to the bottom at full display width, with its window animation,
            // and asks for the soft keyboard to be visible.
            WindowManager.LayoutParams lp = mReplyDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
            mReplyDialog.getWindow().setAttributes(lp);
            mReplyDialog.getWindow().setWindowAnimations(R.style.anim_player_controller); // 添加动画
            mReplyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // The bar is hidden while the dialog covers it and shown again in dismissReplyDialog.
        mLayoutReply.setVisibility(View.GONE);
        mReplyDialog.show();
    }

    /**
     * 关闭评论框
     */
    final void dismissReplyDialog() {
        // Needs mReplyDialogEt, which exists once the dialog has been opened; both callers run
        // only from the dialog.
        mCurrentReplyStr = mReplyDialogEt.getText().toString().trim();
        // An empty draft shows the hint in font_9 color; otherwise the draft itself shows in
        // font_3 color.
        if (TextUtils.isEmpty(mCurrentReplyStr)) {
            mTvEt.setText(getResources().getString(R.string.reply_hint));
            mTvEt.setTextColor(getResources().getColor(R.color.font_9));
        } else {
            mTvEt.setText(mCurrentReplyStr);
            mTvEt.setTextColor(getResources().getColor(R.color.font_3));
        }

        if (mReplyDialog != null && mReplyDialog.isShowing()) {
            mReplyDialog.dismiss();
        }
        // Dropped so the next showReplyDialog builds a new dialog.
        mReplyDialog = null;
        mLayoutReply.setVisibility(View.VISIBLE);
    }

    private void switchFragment(Tab tabFragment) {
        // Taps that arrive while the indicator is sliding are dropped whole, so the tab content
        // and the indicator stay in step.
        if (isIndicatorMoving) {
            return;
        }

        // Runs before mCurrentTab is updated, because moveIndicator compares the old tab with the
        // new one.
        moveIndicator(tabFragment);

        Fragment fragment = null;

        FragmentTransaction transaction = mFm.beginTransaction();

        // 隐藏上一个
        for (Fragment f : mMapFragments.values()) {
            transaction.hide(f);
        }

        switch (tabFragment) {
            case ROUTE:
                if (mMapFragments.containsKey("TravelRouteFragment")) {
                    fragment = mMapFragments.get("TravelRouteFragment");
                    // commitAllowingStateLoss lets the switch go through even after the activity's
                    // state has been saved, where commit would throw.
                    transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragment = new TravelRouteFragment();
                    // With details already loaded the new fragment gets them as arguments;
                    // otherwise it waits for setData from getData.
                    if (mContent != null) {
                        Bundle args = new Bundle();
                        args.putSerializable("data", mContent);
                        fragment.setArguments(args);
                    }
                    mMapFragments.put("TravelRouteFragment", fragment);
                    transaction.add(R.id.id_stickynavlayout_fragment, fragment, "TravelRouteFragment").commitAllowingStateLoss();
                }

                // The route tab hides the reply bar, the foot and the keyboard.
                mLayoutReply.setVisibility(View.GONE);
                mFootView.setVisibility(View.GONE);

                AppUtils.hideInputMethod(this);
                break;
            case INTRODUCE:
                if (mMapFragments.containsKey("TravelIntroduceFragment")) {
                    fragment = mMapFragments.get("TravelIntroduceFragment");
                    transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragment = new TravelIntroduceFragment();
                    if (mContent != null) {
                        Bundle args = new Bundle();
                        args.putSerializable("data", mContent);
                        fragment.setArguments(args);
                    }
                    mMapFragments.put("TravelIntroduceFragment", fragment);
                    transaction.add(R.id.id_stickynavlayout_fragment, fragment, "TravelIntroduceFragment")
                            .commitAllowingStateLoss();
                }

                mLayoutReply.setVisibility(View.GONE);
                // The foot shows only for status "0", and it is checked only when this tab is
                // chosen, so data arriving while the tab is open does not change it.
                if (mContent != null && "0".equals(mContent.getStatus())) {
                    mFootView.setVisibility(View.VISIBLE);
                }

                AppUtils.hideInputMethod(this);
                break;
            case REPLY:
                if (mMapFragments.containsKey("TravelReplyFragment")) {
                    fragment = mMapFragments.get("TravelReplyFragment");
                    transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragment = new TravelReplyFragment();
                    if (mContent != null) {
                        Bundle args = new Bundle();
                        // The reply fragment gets only the route id, not the full details.
                        args.putString("id", mContent.getId());
                        fragment.setArguments(args);
                    }
                    mMapFragments.put("TravelReplyFragment", fragment);
                    transaction.add(R.id.id_stickynavlayout_fragment, fragment, "TravelReplyFragment")
                            .commitAllowingStateLoss();
                }

                // Only the reply tab shows the reply bar; the keyboard is not hidden here.
                mLayoutReply.setVisibility(View.VISIBLE);
                mFootView.setVisibility(View.GONE);
                break;
        }
        // Tells the sticky layout which fragment is now on screen; each of the three real tabs
        // sets fragment above.
        mNavLayout.setCurrentShowFragment(fragment);
        mCurrentTab = tabFragment;
    }

    private void moveIndicator(Tab tabFragment) {
        // One tab section is a third of the screen width; at 1080 px that is 360, so the tabs sit
        // at translationX 0, 360 and 720.
        int section = mScreenWidth / 3;
        if (mCurrentTab == Tab.NULL) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewIndicator.getLayoutParams();
            // The first placement happens without animation. The left margin is the first third
            // minus DpUtils.dpToPx(this, 50), halved, which centers the indicator in that third when its
            // width is DpUtils.dpToPx(this, 50).
            lp.setMargins((mScreenWidth / 3 - DpUtils.dpToPx(this, 50)) / 2, 0, 0, 0);
            mViewIndicator.setLayoutParams(lp);
        } else if (mCurrentTab == Tab.ROUTE) {
            if (tabFragment == Tab.INTRODUCE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, section);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            } else if (tabFragment == Tab.REPLY) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, section * 2);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            }
        } else if (mCurrentTab == Tab.INTRODUCE) {
            if (tabFragment == Tab.ROUTE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", section, 0);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            } else if (tabFragment == Tab.REPLY) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", section, section * 2);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            }
        } else if (mCurrentTab == Tab.REPLY) {
            if (tabFragment == Tab.ROUTE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", section * 2, 0);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            } else if (tabFragment == Tab.INTRODUCE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", section * 2, section);
                animator.addListener(mAnimListener);
                animator.setDuration(300).start();
            }
        }

        // The chosen tab's label gets the highlight color and the other two the grey one, whether
        // or not an animation ran.
        if (tabFragment == Tab.ROUTE) {
            mTvRoute.setTextColor(Color.parseColor("#0099cc"));
            mTvIntroduce.setTextColor(Color.parseColor("#999999"));
            mTvReply.setTextColor(Color.parseColor("#999999"));
        } else if (tabFragment == Tab.INTRODUCE) {
            mTvRoute.setTextColor(Color.parseColor("#999999"));
            mTvIntroduce.setTextColor(Color.parseColor("#0099cc"));
            mTvReply.setTextColor(Color.parseColor("#999999"));
        } else if (tabFragment == Tab.REPLY) {
            mTvRoute.setTextColor(Color.parseColor("#999999"));
            mTvIntroduce.setTextColor(Color.parseColor("#999999"));
            mTvReply.setTextColor(Color.parseColor("#0099cc"));
        }
    }

    /**
     * onAnimationStart fires when start() runs, so switchFragment is blocked for the full 300 ms
     * until onAnimationEnd.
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

    @Override
    public void onTopViewScroll(int currentY) {
        // Read on the first callback because the view has its final position by then; a real Y of
        // 0 is simply read again on each call.
        if (mViewTopY == 0) {
            mViewTopY = mViewTop.getY();
        }
        // 底部与顶部碰撞时底部y
        int[] location = new int[2];
        mLayoutTab.getLocationInWindow(location);
        // The tab strip's window Y drives all three states. On KitKat and later, StatusBarUtils.getStatusBarHeight(this) is
        // subtracted to match the status view resized in initUi.
        int y = location[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            y -= StatusBarUtils.getStatusBarHeight(this);
        }

        // Thresholds of 45 dp and 180 dp; at a density of 2 they are 90 px and 360 px.
        int topYMin = DpUtils.dpToPx(this, 45);
        int topYMax = DpUtils.dpToPx(this, 180);
        // Collapsed: opaque title bar with its title showing, header texts hidden, top view raised
        // by topYMin.
        if (y < topYMin) { // 完全折叠
            mTitlebarDraw.setAlpha(255);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            ViewHelper.setAlpha(mTvTitlebar, 1f);
            ViewHelper.setAlpha(mTvTitle, 0f);
            ViewHelper.setAlpha(mTvDate, 0f);
            ViewHelper.setY(mViewTop, mViewTopY - topYMin);
        } else if (y > topYMax) { // 完全展开
            mTitlebarDraw.setAlpha(0);
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            ViewHelper.setAlpha(mTvTitlebar, 0f);
            ViewHelper.setAlpha(mTvTitle, 1f);
            ViewHelper.setAlpha(mTvDate, 1f);
            ViewHelper.setY(mViewTop, mViewTopY);
        } else { // 折叠中
            // Alpha falls off linearly; with 90 and 360 px and y = 225, (360 - 225) * 255 / 270 =
            // 127.
            mTitlebarDraw.setAlpha((topYMax - y) * 255 / (topYMax - topYMin));
            mTitleBar.setBackgroundDrawable(mTitlebarDraw);
            // The midpoint splits the range: above it the header texts fade, below it the title
            // bar's text fades. With 90 and 360 px, center = 225.
            int center = topYMin + (topYMax - topYMin) / 2;
            if (y > center) { // 后半程
                // Opacity is 0 at the center and 1 at topYMax; y = 315 gives 1 - 45 / 135 = 0.67.
                float alpha = 1f - (float) (topYMax - y) / (topYMax - center);
                ViewHelper.setAlpha(mTvTitlebar, 0f);
                ViewHelper.setAlpha(mTvTitle, alpha);
                ViewHelper.setAlpha(mTvDate, alpha);
            } else { // 前半程
                // Opacity is 1 at topYMin and 0 at the center; y = 135 gives 1 - 45 / 135 = 0.67.
                // At y equal to center both texts are hidden.
                float alpha = 1f - (float) (y - topYMin) / (center - topYMin);
                ViewHelper.setAlpha(mTvTitlebar, alpha);
                ViewHelper.setAlpha(mTvTitle, 0f);
                ViewHelper.setAlpha(mTvDate, 0f);
            }
            // The top view rises in proportion, from 0 at topYMax to topYMin at topYMin, which
            // meets both end states; y = 225 gives 90 * 135 / 270 = 45 px. Integer division drops
            // fractions.
            int scroll = topYMin * (topYMax - y) / (topYMax - topYMin);
            ViewHelper.setY(mViewTop, mViewTopY - scroll);
        }
    }

    public enum Tab {
        /**
         * NULL is only the starting value of mCurrentTab, meaning no tab has been placed yet.
         */
        ROUTE, INTRODUCE, REPLY, NULL
    }

    @Override
    protected Map<String, String> initShareInfo() {
        // Returns null until the details have loaded; afterwards the map holds the keys type, url,
        // title, desc and imgUrl.
        Map<String, String> map = null;
        if (mContent != null) {
            String url = mContent.getShare();
            String title = mContent.getName();
            String content = mContent.getRoute();
            String imgUrl = mContent.getImgUrl();
            map = new HashMap<String, String>();
            map.put("type", "travel");
            map.put("url", url);
            map.put("title", title);
            map.put("desc", content);
            map.put("imgUrl", imgUrl);
        }
        return map;
    }

    @Override
    protected void onShareSuccess() {
        // Both share results are reported to the user only through a toast.
        ToastUtils.toast("分享成功");
    }

    @Override
    protected void onShareFail() {
        ToastUtils.toast("分享失败");
    }
}
