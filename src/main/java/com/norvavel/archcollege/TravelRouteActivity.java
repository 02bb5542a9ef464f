/*
 * Shows one travel route's detail page. It loads the route named by the "rid" intent extra with an
 * HTTP GET, fills the cover header, and passes the loaded content to three tab fragments: route,
 * introduction and comments. The fragments are created only when their tab is first opened, and
 * they are then hidden and shown inside one container. Scrolling the sticky nav layout fades the
 * large header title into the top title bar, and a tab indicator slides between three equal slots.
 * The field mContent stays null until the load succeeds, and sharing and posting a comment both
 * return early until then.
 */
package com.norvavel.archcollege;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.norvonor.b.TravelRouteContent;
import com.norvonor.d.LoadDialog;
import com.norvonor.d.ShareActionListener;
import com.norvonor.d.ShareDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.AppPrefs;
import com.norvonor.e.AppVersionUtil;
import com.norvonor.e.DensityUtil;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ImageLoaderUtil;
import com.norvonor.e.Logger;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.e.ScreenUtils;
import com.norvonor.e.ShareUtil;
import com.norvonor.e.ToastUtil;
import com.norvonor.widget.StickyNavLayout2;
import com.norvonor.widget.StickyNavListener;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.fragment.TravelIntroduceFragment;
import com.norvavel.archcollege.fragment.TravelReplyFragment;
import com.norvavel.archcollege.fragment.TravelRouteFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 旅行-活动-主页
 *
 */
public class TravelRouteActivity extends SwipeBackActivity implements View.OnClickListener, StickyNavListener, ShareActionListener {

	/**
	 * Log tag used by shareSuccess and shareFail.
	 */
	public static final String TAG = "TravelRouteActivity";

	/**
	 * NULL is the starting value of mCurrentTab, and it tells moveIndicator to place the indicator
	 * directly instead of animating it.
	 */
	public enum Tab {
		ROUTE, INTRODUCE, REPLY, NULL
	}

	/**
	 * Read from preferences and split into three tab slots; if the stored value is 0, every slot
	 * is 0 wide and the indicator never moves.
	 */
	private int mScreenWidth;

	/**
	 * Background of the title bar, painted in the theme colour; onTopViewScroll sets its alpha
	 * from 0 (transparent over the cover) to 255 (opaque).
	 */
	private ShapeDrawable mTitlebarDraw = new ShapeDrawable();

	private StickyNavLayout2 mNavLayout;
	private View mTitleBar, mLayoutTab, mFootView, mLayoutReply, mViewIndicator;
	private TextView mTvIntroduce, mTvReply, mTvRoute;

	private FragmentManager mFm;

	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	private ShareDialog mShareDialog = ShareDialog.getInstance();

	ImageView mIvBgbar;
	TextView mTvTitle, mTvTitlebar, mTvDate;

	EditText mEtReply;

	 //分享
    private final static int SHARE_WECHAT = 1; // 微信好友
    private final static int SHARE_WECHAT_MOMENTS = 2; // 微信朋友圈
    private final static int SHARE_WEIBO = 3; // 新浪微博
    private final static int SHARE_QQ = 4; // QQ好友
    private final static int SHARE_QZONE = 5; // QQ空间
    private final static int SHARE_COPY_URL = 6; // 拷贝链接

    TravelRouteContent mContent;
    private String mRid;

    /**
     * The tab shown last; moveIndicator compares it with the requested tab to pick the animation's
     * start and end offsets.
     */
    private Tab mCurrentTab = Tab.NULL;
	/**
	 * Fragments keyed by their transaction tag; an entry is added on the first visit to a tab and
	 * is reused after that, so getData can push content only into fragments that already exist.
	 */
	Map<String, Fragment> mMapFragments = new HashMap<String, Fragment>();

	/**
	 * Set true when an indicator animation starts and false when it ends; switchFragment ignores
	 * tab taps while it is true.
	 */
	boolean isIndicatorMoving = false;
	private Animator.AnimatorListener mAnimListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			isIndicatorMoving = true;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			isIndicatorMoving = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_route);

		mFm = getSupportFragmentManager();

		mScreenWidth = AppPrefs.getInt("screen_width");
		// Sent unchanged as the "rid" query parameter in getData.
		mRid = getIntent().getStringExtra("rid");

		// The share dialog is a shared instance, so the listener is set here to route its platform
		// callbacks to this activity.
		mShareDialog.setShareActionListener(this); //设置接口回调

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.layout_route).setOnClickListener(this);
		findViewById(R.id.layout_introduce).setOnClickListener(this);
		findViewById(R.id.layout_reply).setOnClickListener(this);

		//状态栏占位高度
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { // 4.4及以上全屏沉浸版本
			// Sizes the placeholder to the status bar height on 4.4 and later so the header is not
			// drawn under the status bar.
			ViewGroup.LayoutParams params = findViewById(R.id.view_status_bar).getLayoutParams();
			params.height = ScreenUtils.getStatusBarHeight(this);
			findViewById(R.id.view_status_bar).setLayoutParams(params);
		}

		mNavLayout = (StickyNavLayout2) findViewById(R.id.nav_layout);
		mNavLayout.setStickyNavListener(this);
		mNavLayout.setTopViewShrinkScale(0.75f);

		mTitleBar = findViewById(R.id.title_bar);
		mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.theme_color));
		// The title bar starts fully transparent so the cover image shows through; it becomes
		// opaque only as the tab row scrolls up.
		mTitlebarDraw.setAlpha(0);
		mTitleBar.setBackgroundDrawable(mTitlebarDraw);

		mTvTitlebar = (TextView) findViewById(R.id.tv_title_bar);
		// The small title in the bar starts invisible while the large header title is visible.
		ViewHelper.setAlpha(mTvTitlebar, 0f);

		mIvBgbar = (ImageView) findViewById(R.id.iv_bgbar);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvRoute = (TextView) findViewById(R.id.tv_route);
		mTvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		mTvReply = (TextView) findViewById(R.id.tv_reply);
		FontUtil.setThinFont(mTvTitle); //设置细体
		FontUtil.setDefaultFont(mTvDate);
		FontUtil.setThinFont(mTvRoute);
		FontUtil.setThinFont(mTvIntroduce);
		FontUtil.setThinFont(mTvReply);

		mFootView = findViewById(R.id.footview);
		// The apply footer stays hidden unless the introduction tab is opened for a route whose
		// apply status is "0".
		mFootView.setVisibility(View.GONE);

		findViewById(R.id.customer_service).setOnClickListener(this);
		findViewById(R.id.tv_apply).setOnClickListener(this);

		mViewIndicator = findViewById(R.id.view_indicator);

		mLayoutTab = findViewById(R.id.layout_tab);

		mLayoutReply = findViewById(R.id.layout_reply_input);
		findViewById(R.id.btn_reply).setOnClickListener(this);
		mEtReply = (EditText) findViewById(R.id.et_reply);
		FontUtil.setEditFont(mEtReply);

		// Runs before getData, while mCurrentTab is NULL and mContent is null, so the indicator is
		// placed without animation and the route fragment gets no arguments; it receives data
		// later through setData.
		switchFragment(Tab.ROUTE);

		getData(); //获取数据
	}

	private void getData() {
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		mLoadingDialog.show(this);

		//参数
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("rid", mRid);
		HttpClient.get(ApiRequest.buildGetUrl("Travel", "way", params), new ResponseCallback() { //get

			@Override
			public void onSuccess(String result) {
				mLoadingDialog.dismiss();
				// Only code "000" fills the page; any other code leaves the header and fragments
				// empty and shows no message.
				if ("000".equals(ResponseParser.parse(result).getCode())) {
					mContent = ResponseParser.parseTravelRoute(ResponseParser.parse(result));
					if (mContent != null) {
						ImageLoaderUtil.displayImage(mIvBgbar, mContent.getImage()); //封面
						mTvTitle.setText(mContent.getTitle()); //标题
						mTvTitlebar.setText(mContent.getTitle());

						// Builds the header subtitle one value per line, skipping empty places;
						// for example, a date "D", start "A" and an empty end give "D\nA".
						StringBuffer sb = new StringBuffer();
						sb.append(mContent.getDate()); //日期
						if(!TextUtils.isEmpty(mContent.getStartPlace())) sb.append("\n" + mContent.getStartPlace()); //起点
						if(!TextUtils.isEmpty(mContent.getEndPlace())) sb.append("\n" + mContent.getEndPlace()); //终点
						// After the header is filled, fragments that already exist get the content
						// directly; fragments not yet created get it through their arguments in
						// switchFragment.
						mTvDate.setText(sb.toString());

						//活动线路
						if (mMapFragments.containsKey("TravelRouteFragment")) {
							((TravelRouteFragment) mMapFragments.get("TravelRouteFragment")).setData(mContent);
						}

						//活动介绍
						if (mMapFragments.containsKey("TravelIntroduceFragment")) {
							((TravelIntroduceFragment) mMapFragments.get("TravelIntroduceFragment")).setData(mContent);
						}

						//评论
						if (mMapFragments.containsKey("TravelReplyFragment")) {
							((TravelReplyFragment) mMapFragments.get("TravelReplyFragment")).setId(mContent.getId());
						}
					}
				}
			}

			@Override
			public void onFail(String errMsg) {
				mLoadingDialog.dismiss();
			}
		});
	}

	/**
	 * 活动评论的点击监听事件
	 */
	private void btnReplyClick() {

		// Without loaded content there is no route id to attach the comment to, so the tap does
		// nothing.
		if (mContent == null) return;

		// The user must be logged in and have a uid; otherwise a toast is shown and the login
		// screen opens, and the comment is not sent.
		if (!AppPrefs.getBoolean("is_logined") || AppPrefs.getUser().getUid() == null) {
			ToastUtil.show("请先登录");
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		// Trimmed, so a comment of only whitespace counts as empty and is rejected.
		String reply = mEtReply.getText().toString().trim();
		if (TextUtils.isEmpty(reply)) {
			ToastUtil.show("请输入评论内容");
		} else {
			mLoadingDialog.show(this);

			//参数
			AjaxParams params = new AjaxParams();
			params.put("travel_route_id", mContent.getId());
			params.put("uid", AppPrefs.getUser().getUid());
			params.put("content", reply);
			// The URL is built with no parameters, and the route id, uid and text travel in the
			// POST body.
			HttpClient.post(ApiRequest.buildPostUrl("Travel", "way_comment", (AjaxParams) null), params, new ResponseCallback() { //post

				@Override
				public void onSuccess(String result) {
					mLoadingDialog.dismiss();
					// The keyboard is hidden on both success and failure, since the request has
					// finished either way.
					AppVersionUtil.hideSoftInputFromView(mEtReply);
					if ("000".equals(ResponseParser.parse(result).getCode())) {
						ToastUtil.show("回复成功");
						mEtReply.setText("");

						// Reloads the comment list so the new comment appears; if the reply
						// fragment was never created there is nothing to refresh.
						Fragment fragment = mMapFragments.get("TravelReplyFragment");
						if (fragment != null) {
							((TravelReplyFragment) fragment).getData();
						}
					} else {
						ToastUtil.show("回复失败");
					}
				}

				@Override
				public void onFail(String errMsg) {
					mLoadingDialog.dismiss();
					AppVersionUtil.hideSoftInputFromView(mEtReply);
				}
			});
		}
	}

	/**
	 * 切换Fragment
	 */
	private void switchFragment(Tab type) {
		// While the indicator is still moving the whole tap is dropped: no fragment change and no
		// update to mCurrentTab.
		if (!isIndicatorMoving) { //前一个动画是否已完成(已结束)
			moveIndicator(type);

			FragmentTransaction transaction = mFm.beginTransaction();
			// Every fragment added so far is hidden in the same transaction before the chosen one
			// is shown or added, so only the selected tab stays visible.
			for (Fragment fragment : mMapFragments.values()) {
				transaction.hide(fragment); //global fragment hide
			}

			Fragment fragment = null;
			switch (type) {
				case ROUTE: //线路
					if (mMapFragments.containsKey("TravelRouteFragment")) {
						fragment = mMapFragments.get("TravelRouteFragment");
						// commitAllowingStateLoss lets the switch go through even after the
						// activity state has been saved, at the cost of the transaction possibly
						// not surviving a restore.
						transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
					} else {
						fragment = new TravelRouteFragment(); //travel route

						// Content is attached only if it has loaded already; otherwise the new
						// fragment waits for getData to call setData.
						if(mContent != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", mContent);
							fragment.setArguments(bundle);
						}

						mMapFragments.put("TravelRouteFragment", fragment);
						transaction.add(R.id.layout_fragment, fragment, "TravelRouteFragment").commitAllowingStateLoss();
					}
					mLayoutReply.setVisibility(View.GONE);
					mFootView.setVisibility(View.GONE); //报名 隐藏

					// The reply input is hidden on this tab, so the keyboard is closed with it.
					AppVersionUtil.hideSoftInput(this);
					break;

				case INTRODUCE: //介绍
					if (mMapFragments.containsKey("TravelIntroduceFragment")) {
						fragment = mMapFragments.get("TravelIntroduceFragment");
						transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
					} else {
						fragment = new TravelIntroduceFragment(); //travel introduce

						if(mContent != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", mContent);
							fragment.setArguments(bundle);
						}

						mMapFragments.put("TravelIntroduceFragment", fragment);
						transaction.add(R.id.layout_fragment, fragment, "TravelIntroduceFragment").commitAllowingStateLoss();
					}
					mLayoutReply.setVisibility(View.GONE);
					// The footer is only turned on here and never turned off; it is already GONE
					// on arrival because the route and reply tabs both hide it.
					if(mContent != null && "0".equals(mContent.getApplyStatus())) mFootView.setVisibility(View.VISIBLE); //报名

					AppVersionUtil.hideSoftInput(this);
					break;

				case REPLY:
					if (mMapFragments.containsKey("TravelReplyFragment")) {
						fragment = mMapFragments.get("TravelReplyFragment");
						transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
					} else {
						fragment = new TravelReplyFragment(); //travel reply

						if(mContent != null) {
							Bundle bundle = new Bundle();
							bundle.putString("id", mContent.getId());
							fragment.setArguments(bundle);
						}

						mMapFragments.put("TravelReplyFragment", fragment);
						transaction.add(R.id.layout_fragment, fragment, "TravelReplyFragment").commitAllowingStateLoss();
					}
					// Only the comment tab shows the reply input bar, and it leaves the keyboard
					// alone.
					mLayoutReply.setVisibility(View.VISIBLE);
					mFootView.setVisibility(View.GONE);
					break;
			}
			// Tells the nav layout which fragment's content scrolls inside it once the header has
			// collapsed.
			mNavLayout.setInnerScrollFragment(fragment); //子view

			// Recorded after moveIndicator has run, because that call needs the previous tab.
			mCurrentTab = type;
		}
	}

	/**
	 * indicator move
	 */
	private void moveIndicator(Tab tab) {
		// Width of one tab slot; on a 1080-pixel screen it is 360, so the reply tab sits at
		// translationX 720.
		int itemWidth = mScreenWidth / 3; //宽度

		if (mCurrentTab == Tab.NULL) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewIndicator.getLayoutParams();
			// Centres the 50dp indicator in the first slot; with 360-pixel slots and 50dp equal to
			// 150 pixels, the left margin is (360 - 150) / 2 = 105.
			params.setMargins((mScreenWidth / 3 - DensityUtil.dip2px(this, 50.0f)) / 2, 0, 0, 0);
			mViewIndicator.setLayoutParams(params);
		} else if (mCurrentTab == Tab.ROUTE) {
			if (tab == Tab.INTRODUCE) {
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, itemWidth);
				transAnim.addListener(mAnimListener);
				transAnim.setDuration(300).start();
			} else if (tab == Tab.REPLY) {
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", 0, itemWidth * 2);
				transAnim.addListener(mAnimListener);
				transAnim.setDuration(300).start();
			}
		} else if (mCurrentTab == Tab.INTRODUCE) {
			if (tab == Tab.ROUTE) {
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", itemWidth, 0);
				transAnim.addListener(mAnimListener);
				transAnim.setDuration(300).start();
			} else if (tab == Tab.REPLY) {
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", itemWidth, itemWidth * 2);
				transAnim.addListener(mAnimListener);
				transAnim.setDuration(300).start();
			}
		} else if (mCurrentTab == Tab.REPLY) {
			if (tab == Tab.ROUTE) {
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", itemWidth * 2, 0);
				transAnim.addListener(mAnimListener);
				transAnim.setDuration(300).start();
			} else if (tab == Tab.INTRODUCE) {
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(mViewIndicator, "translationX", itemWidth * 2, itemWidth);
				transAnim.addListener(mAnimListener);
				transAnim.setDuration(300).start();
			}
		}

		if (tab == Tab.ROUTE) {
			// The selected tab label is drawn in the highlight colour and the other two in grey.
			mTvRoute.setTextColor(Color.parseColor("#0099cc"));
			mTvIntroduce.setTextColor(Color.parseColor("#999999"));
			mTvReply.setTextColor(Color.parseColor("#999999"));
		} else if (tab == Tab.INTRODUCE) {
			mTvRoute.setTextColor(Color.parseColor("#999999"));
			mTvIntroduce.setTextColor(Color.parseColor("#0099cc"));
			mTvReply.setTextColor(Color.parseColor("#999999"));
		} else if (tab == Tab.REPLY) {
			mTvRoute.setTextColor(Color.parseColor("#999999"));
			mTvIntroduce.setTextColor(Color.parseColor("#999999"));
			mTvReply.setTextColor(Color.parseColor("#0099cc"));
		}
	}

	/**
	 * 滑动
	 */
	@Override
	public void onTopViewScroll(int y) {
		//tab y坐标
		int[] location = new int[2];
		// The tab row's on-screen position is what drives the fade, not the scroll delta y.
		mLayoutTab.getLocationInWindow(location);
		int tabY = location[1]; //y坐标
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { //>=4.4
			// The window is translucent behind the status bar, so its height is removed to measure
			// from the top of the content.
			tabY -= ScreenUtils.getStatusBarHeight(this); //状态栏
		}

		// The fade runs between these two thresholds: at 45dp or closer to the top the bar is
		// fully shown, and beyond 180dp the header is fully shown.
		int y1 = DensityUtil.dip2px(this, 45.0f);
		int y2 = DensityUtil.dip2px(this, 180.0f);

		// Pivots at the bottom-left corner, so the header texts shrink toward their lower-left
		// edge.
		ViewHelper.setPivotX(mTvTitle, 0);
		ViewHelper.setPivotY(mTvTitle, mTvTitle.getHeight());
		ViewHelper.setPivotX(mTvDate, 0);
		ViewHelper.setPivotY(mTvDate, mTvDate.getHeight());

		// The tab row is near the top, so the bar is opaque, its title is shown and the header
		// texts are hidden at half size.
		if (tabY < y1) { //显示标题栏
			mTitlebarDraw.setAlpha(255);
			mTitleBar.setBackgroundDrawable(mTitlebarDraw);
			ViewHelper.setAlpha(mTvTitlebar, 1f);
			ViewHelper.setAlpha(mTvTitle, 0f);
			ViewHelper.setAlpha(mTvDate, 0f);

			ViewHelper.setScaleX(mTvTitle, 0.5f);
			ViewHelper.setScaleY(mTvTitle, 0.5f);
			ViewHelper.setScaleX(mTvDate, 0.5f);
			ViewHelper.setScaleY(mTvDate, 0.5f);
		} else if (tabY > y2) {
			mTitlebarDraw.setAlpha(0);
			mTitleBar.setBackgroundDrawable(mTitlebarDraw);
			ViewHelper.setAlpha(mTvTitlebar, 0f);
			ViewHelper.setAlpha(mTvTitle, 1f);
			ViewHelper.setAlpha(mTvDate, 1f);

			ViewHelper.setScaleX(mTvTitle, 1.0f);
			ViewHelper.setScaleY(mTvTitle, 1.0f);
			ViewHelper.setScaleX(mTvDate, 1.0f);
			ViewHelper.setScaleY(mTvDate, 1.0f);
		} else {
			// Opacity rises linearly as the tab row climbs; with y1 = 90 and y2 = 360, a tabY of
			// 225 gives 135 * 255 / 270 = 127.
			mTitlebarDraw.setAlpha((y2 - tabY) * 255 / (y2 - y1));
			mTitleBar.setBackgroundDrawable(mTitlebarDraw);

			//中间值
			int y3 = (y2 - y1) / 2 + y1;
			// Above the midpoint y3 only the header texts fade; with y3 = 225 and tabY = 300,
			// scale = 1 - 60/135 ≈ 0.556, giving alpha 0.556 and size (0.556 + 1) * 0.5 ≈ 0.778.
			if (tabY > y3) {
				float scale = 1 - (y2 - tabY) * 1.0f / (y2 - y3);
				ViewHelper.setAlpha(mTvTitlebar, 0f);
				ViewHelper.setAlpha(mTvTitle, scale);
				ViewHelper.setAlpha(mTvDate, scale);

				ViewHelper.setScaleX(mTvTitle, (scale + 1) * 0.5f);
				ViewHelper.setScaleY(mTvTitle, (scale + 1) * 0.5f);
				ViewHelper.setScaleX(mTvDate, (scale + 1) * 0.5f);
				ViewHelper.setScaleY(mTvDate, (scale + 1) * 0.5f);
			} else {
				// Below the midpoint only the bar title fades, and it reaches alpha 1 at y1; a
				// tabY of 150 gives 1 - 60/135 ≈ 0.556.
				float scale = 1 - (tabY - y1) * 1.0f / (y3 - y1);
				ViewHelper.setAlpha(mTvTitlebar, scale); //顶部标题栏消失
				ViewHelper.setAlpha(mTvTitle, 0f);
				ViewHelper.setAlpha(mTvDate, 0f);

				ViewHelper.setScaleX(mTvTitle, 0.5f);
				ViewHelper.setScaleY(mTvTitle, 0.5f);
				ViewHelper.setScaleX(mTvDate, 0.5f);
				ViewHelper.setScaleY(mTvDate, 0.5f);
			}
		}
	}

	//////////////////////////// 分享到微信、朋友圈、微博、QQ、QQ空间、复制链接 /////////////////////////////
	@Override
	public void shareWechat() {
		// Each share dialog callback maps to one of the SHARE_ constants and goes through share.
		share(SHARE_WECHAT);
	}

	@Override
	public void shareWechatMoments() {
		share(SHARE_WECHAT_MOMENTS);
	}

	@Override
	public void shareWeibo() {
		share(SHARE_WEIBO);
	}

	@Override
	public void shareQQ() {
		share(SHARE_QQ);
	}

	@Override
	public void shareQzone() {
		share(SHARE_QZONE);
	}

	@Override
	public void copyUrl() {
		share(SHARE_COPY_URL);
	}

	/**
	 * 分享
	 */
	private void share(int type) {
		// With no content there is no URL, title or image to share.
		if (mContent == null) return; //数据未加载

		// The dialog is closed by mShareListener, or right away on the copy-link path, which makes
		// no SDK call.
		mLoadingDialog.show(this);

		//分享的内容网页 | 标题 | 描述 | 图片
		String url = mContent.getUrl();
		String image = mContent.getImage();
		String text = mContent.getDescription();
		String title = mContent.getTitle();

		switch (type) {
			case SHARE_WECHAT:
				ShareUtil.shareWechat(2, this, text, title, url, image, mShareListener);
				break;
			case SHARE_WECHAT_MOMENTS:
				ShareUtil.shareWechatMoments(2, this, text, title, url, image, mShareListener);
				break;
			case SHARE_WEIBO:
				ShareUtil.shareWeibo(2, this, text, url, image, mShareListener);
				break;
			case SHARE_QQ:
				ShareUtil.shareQQ(2, this, text, title, url, image, mShareListener);
				break;
			case SHARE_QZONE:
				ShareUtil.shareQzone(2, this, text, title, url, image, mShareListener);
				break;
			case SHARE_COPY_URL:
				// Copying is done on the spot with no platform callback, so the dialog has to be
				// dismissed here.
				mLoadingDialog.dismiss();
				AppVersionUtil.copyToClipboard(this, url);
				ToastUtil.show("链接已复制至剪粘板");
				break;

			default:
				break;
		}
	}

	/**
	 * 分享成功
	 */
	final void shareSuccess(String routeId) {
		// Called from mShareListener.onComplete; it only logs the event and shows a toast.
		Logger.info(TAG, "shareSuccess");
		ToastUtil.show("分享成功");
	}

	/**
	 * 分享失败
	 */
	final void shareFail() {
		Logger.info(TAG, "shareFail");
		ToastUtil.show("分享失败");
	}

	/**
	 * Every outcome closes the loading dialog that share opened; a cancel shows no message.
	 */
	private PlatformActionListener mShareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			mLoadingDialog.dismiss();
			shareFail();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			mLoadingDialog.dismiss();
			// Reads mContent, which share already checked was set before the share started.
			shareSuccess(mContent.getId()); //分享成功
		}

		@Override
		public void onCancel(Platform platform, int action) {
			mLoadingDialog.dismiss();
		}
	};

	//////////////////////////// click event ///////////////////////////
	@Override
	public void onClick(View v) {
		// Routes each registered view's taps; the three tab rows all go through switchFragment and
		// its animation guard.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.share:
				mShareDialog.show(this); //分享
				break;

			case R.id.layout_route: //活动线路
				switchFragment(Tab.ROUTE);
				break;

			case R.id.layout_introduce: //活动介绍
				switchFragment(Tab.INTRODUCE);
				break;

			case R.id.layout_reply: //评论
				switchFragment(Tab.REPLY);
				break;

			case R.id.customer_service:
				startActivity(new Intent(this, CustomerServiceActivity.class));
				overridePendingTransition(R.anim.bottom_in, 0);
				break;

			case R.id.btn_reply:
				btnReplyClick();
				break;

			case R.id.tv_apply: //我要报名
				Intent intent = new Intent(this, TravelApplyActivity.class);
				// The loaded content is handed to the apply screen as the "data" extra.
				intent.putExtra("data", mContent);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		// Asks for a translucent system bar; the status bar placeholder set in onCreate and the
		// offset in onTopViewScroll both rely on it.
		return true;
	}
}
