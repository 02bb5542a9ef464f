/*
 * Shows one article in a WebView inside a scroll view, with a bottom bar of reply, share and
 * collect buttons that show each article's counts. getArticleContent fetches an article's details,
 * pushes them onto mContents and loads the article's URL; links inside the page marked with "##"
 * either open an image viewer, fetch another article into the same screen, or open an external
 * app. Going back in the WebView pops mContents and slides a snapshot of the old page away, so the
 * stack top is always the article the counters describe. Finger drags and reaching the bottom of
 * the page slide the bottom bar out of or into view.
 */
package com.norvavel.archcollege.controller.activity.artice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.ReplyActivity;
import com.norvavel.archcollege.ShowImageActivity;
import com.norvavel.archcollege.model.base.BaseShareActivity;
import com.norvavel.archcollege.model.entity.ArticleDetails;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.articlewebview.ArticleScrollView;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.view.widget.inscroll.InScrollWebView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Handles clicks for the back arrow and the three bottom buttons itself, and overrides the base
 * class's share hooks so they read from the top of mContents.
 */
public class ArticleDetailsActivity extends BaseShareActivity implements View.OnClickListener {
	public static final String TAG = "ArticleDetailsActivity";
	InScrollWebView mWebView;
	ArticleScrollView mScrollView;
	TextView mTvBtnReply, mTvBtnShare, mTvBtnCollect;
	ProgressBar mProgressBar;
	ImageView mIvAnimImg;
	RelativeLayout mContentView;
	FrameLayout mFullscreenContainer;

	/**
	 * One entry per article fetched in this screen; the top entry is the article on screen and
	 * feeds the counters, sharing and collecting. It stays empty until the first fetch succeeds,
	 * so sharing and collecting do nothing before that.
	 */
	Stack<ArticleDetails> mContents = new Stack<ArticleDetails>();

	private View mViewBottom;

	/**
	 * The same default is used in onCreate when the intent has no "type"; the value is only passed
	 * on to ReplyActivity.
	 */
	private int mArticleType = 1001;
	private String mArticleId;
	/** 加载框 */
	LoadDialog mLoadDialog = LoadDialog.getInstance();

	/**
	 * Y of the last ACTION_DOWN, compared with the ACTION_UP position to tell the drag's
	 * direction.
	 */
	float mWebViewLastDownY;
	/**
	 * Set when hideBottomView starts its slide and cleared when showBottomView starts its slide.
	 */
	boolean isBottomViewHide = false;

	/** 下面操作区的动画状态 */
	enum BottomViewState {
		STOP, MOVING
	}

	/**
	 * Only the show animation's listener moves this to MOVING at its start and back to STOP at its
	 * end; while it is MOVING, both showBottomView and hideBottomView return without animating.
	 */
	BottomViewState mBottomViewState = BottomViewState.STOP;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_content);
		mFullscreenContainer = (FrameLayout) this.findViewById(R.id.fullscreen_custom_content);
		mContentView = (RelativeLayout) this.findViewById(R.id.main_content);

		openSwipeBackMode();

		// This id is fetched at the end of onCreate, and it stays the fallback for the reply
		// screen until an article is on the stack.
		mArticleId = getIntent().getStringExtra("id");
		mArticleType = getIntent().getIntExtra("type", 1001);
		mViewBottom = findViewById(R.id.ll_btns);

		mProgressBar = (ProgressBar) findViewById(R.id.pb_process);
		mIvAnimImg = (ImageView) findViewById(R.id.iv_animation);

		mTvBtnReply = ((TextView) findViewById(R.id.tv_btn_reply));
		mTvBtnShare = ((TextView) findViewById(R.id.tv_btn_share));
		mTvBtnCollect = ((TextView) findViewById(R.id.tv_btn_collect));
		mTvBtnReply.setTypeface(FontTools.getHiraginoSans());
		mTvBtnShare.setTypeface(FontTools.getHiraginoSans());
		mTvBtnCollect.setTypeface(FontTools.getHiraginoSans());

		mTvBtnReply.setOnClickListener(this);
		mTvBtnShare.setOnClickListener(this);
		mTvBtnCollect.setOnClickListener(this);

		findViewById(R.id.iv_left).setOnClickListener(this);

		mWebView = (InScrollWebView) this.findViewById(R.id.wv_webview);
		mScrollView = (ArticleScrollView) this.findViewById(R.id.sv_content);
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置js可用
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// The page scrolls in mScrollView: a drag goes to the WebView until mScrollView takes it,
		// so both get this listener to see the down and the up of one gesture.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						//当手指按下的时候
						mWebViewLastDownY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						//当手指抬起的时候
						float up = event.getY();
						// A drag of more than 60 pixels decides it: finger down at 500 and up at
						// 420 moves up by 80 and hides a visible bar, while down at 420 and up at
						// 500 shows a hidden one.
						if(isBottomViewHide && up - mWebViewLastDownY > 60){
							showBottomView();
						}
						if(!isBottomViewHide && mWebViewLastDownY - up > 60){
							hideBottomView();
						}
						break;
				}
				// Returning false leaves the event to the view's own handling, so the touch still
				// scrolls as usual.
				return false;
			}
		};
		mWebView.setOnTouchListener(touchListener);
		mScrollView.setOnTouchListener(touchListener);
		mScrollView.setOnScrollChangeListener(new ArticleScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(int l, int t, int oldl, int oldt) {

				// Content height times scale gives the page's on-screen height, and view height
				// plus scroll offset gives the bottom edge of what is visible; when they are equal
				// the page is at its end, and the bar comes back.
				float webViewContentHeight = mWebView.getContentHeight() * mWebView.getScale();//webview的高度
				float webViewCurrentHeight = (mScrollView.getHeight() + mScrollView.getScrollY());//当前webview的高度
				System.out.println("webViewContentHeight=" + webViewContentHeight);
				System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);

				if ((webViewContentHeight - webViewCurrentHeight) == 0) {
					showBottomView();
				}

			}
		});

		getArticleContent(mArticleId);
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	/**
	 * 获取id对应的文章内容
	 */
	final void getArticleContent(String id) {
		// The bar restarts at zero for every fetch, including articles opened from in-page links,
		// because onProgressChanged only ever raises it.
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		boolean isLogined = checkLogined(false);
		params.put("ID", id);
		// The member id is sent only for a logged-in user.
		if (isLogined)
			params.put("member_id", SpCache.loadUser().getUid());
		ServerApi.get(new HttpRequest(this).setM("getPostsList").setA("getPostsList").setGetParams(params).setOpenDialog(false), new HttpCallback() {
			@Override
			public void onNormal(HttpResult result) {
				// An empty response changes nothing, and a response that does not parse into an
				// article only shows a toast.
				if (!TextUtils.isEmpty(result.toString())) {
					ArticleDetails item = JsonAnalyer.getArticleContent(result);
					if (item == null) {
						ToastUtils.toast("请求失败");
						return;
					}
					mTvBtnReply.setText(item.getReplyNum() + "");
					mTvBtnShare.setText(item.getShareNum() + "");
					mTvBtnCollect.setText(item.getCollectNum() + "");
					setCollect(item.isCollected());
					// After the push, the new article sits on top of the stack, so sharing,
					// collecting and replying act on it, and going back pops it again.
					mContents.push(item);
					showBottomView();
					mWebView.loadUrl(item.getUrl());
					// The new page starts from the top instead of the previous article's scroll
					// position.
					mScrollView.scrollTo(0, 0);
				}
			}

			@Override
			public void onWrong(HttpResult result) {
				ToastUtils.toast("请求失败");
			}

			@Override
			public void onFail() {
			}
		});
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ILog.i(TAG, "shouldOverrideUrlLoading url=" + url);

			boolean isHandled = true;
			if (url == null) {
				isHandled = super.shouldOverrideUrlLoading(view, url);
			} else if (url.contains("image##")) {
				// For "x##2##a.jpg&b.jpg", images becomes ["x", "2", "a.jpg&b.jpg"], urls becomes
				// ["a.jpg", "b.jpg"], and the viewer opens at item 1, the second image.
				String[] images = url.split("##");
				String[] urls = images[images.length - 1].split("&");
				ArrayList<String> list = new ArrayList<>();
				for (String urlStr : urls) {
					list.add(urlStr);
				}

				Intent intent = new Intent(ArticleDetailsActivity.this, ShowImageActivity.class);
				intent.putStringArrayListExtra("url", list);
				try {
					// The second segment is a 1-based position; 0 or a negative value gives item
					// 0, and a non-number leaves the extra unset.
					int pos = Integer.parseInt(images[1]) - 1;
					intent.putExtra("item", pos >= 0 ? Integer.parseInt(images[1]) - 1 : 0);
				} catch (Exception e) {
				}
				startActivity(intent);
			} else if (url.contains("article##")) {
				String[] articles = url.split("##");
				// The linked article is fetched into this same screen, and its page load adds to
				// the WebView's history, so back can return to the article before it.
				String articleId = articles[1];
				getArticleContent(articleId);
			} else if (url.contains("other##")) { //跳转到浏览器等其它程序
				String[] others = url.split("##");
				// Only the last segment is handed to whatever app handles ACTION_VIEW for it.
				url = others[others.length - 1];
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} else {
				isHandled = super.shouldOverrideUrlLoading(view, url);
			}
			return isHandled;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	/**
	 * 显示下面的操作区
	 */
	final void showBottomView() {
		// A slide that is already running is not interrupted or restarted.
		if (mBottomViewState != BottomViewState.MOVING) {
			isBottomViewHide = false;
			// The bar moves from one bar height below its place up to its normal position in 300
			// ms.
			ObjectAnimator anim = ObjectAnimator.ofFloat(mViewBottom, "translationY",
					new float[] { getResources().getDimension(R.dimen.common_bottom_ll_height), 0 });
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					mBottomViewState = BottomViewState.MOVING;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mBottomViewState = BottomViewState.STOP;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim.setDuration(300).start();
		}
	}

	/**
	 * 隐藏下面的操作区
	 */
	final void hideBottomView() {
		// Like showBottomView, this is skipped while the show animation is still running.
		if (mBottomViewState != BottomViewState.MOVING) {
			isBottomViewHide = true;
			// The reverse slide moves the bar down by its own height, out of sight.
			ObjectAnimator anim = ObjectAnimator.ofFloat(mViewBottom, "translationY",
					new float[] { 0, getResources().getDimension(R.dimen.common_bottom_ll_height) });
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}
			});
			anim.setDuration(300).start();
		}
	}

	/**
	 * Drives the loading progress bar, and shows full-screen custom views from the page by
	 * swapping mContentView for mFullscreenContainer.
	 */
	class MyWebChromeClient extends WebChromeClient {
		private CustomViewCallback mCustomViewCallback;
		/**
		 * The orientation read when a custom view is shown, which is set again when it is hidden.
		 */
		private int mOriginalOrientation = 0;

		@Override
		public void onHideCustomView() {
			// The normal content is made visible again before the null check, so it is restored
			// even when no custom view is recorded.
			mContentView.setVisibility(View.VISIBLE);
			if (mCustomView == null) {
				return;
			}
			mCustomView.setVisibility(View.GONE);

			mFullscreenContainer.removeView(mCustomView);
			mCustomView = null;
			mFullscreenContainer.setVisibility(View.GONE);
			try {
				// Tells the WebView that its custom view is gone; any exception thrown there is
				// ignored.
				mCustomViewCallback.onCustomViewHidden();
			} catch (Exception e) {
			}
			setRequestedOrientation(mOriginalOrientation);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar only moves forward, so a lower value reported later does not pull it back.
			if (newProgress > mProgressBar.getProgress()) {
				mProgressBar.setProgress(newProgress);
			}
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// Only one custom view is held at a time; a second request is refused at once through
			// its own callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// On lower API levels the view is not attached and nothing is recorded.
			if (ArticleDetailsActivity.getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				mFullscreenContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mOriginalOrientation = getRequestedOrientation();
				mContentView.setVisibility(View.INVISIBLE);
				mFullscreenContainer.setVisibility(View.VISIBLE);
				mFullscreenContainer.bringToFront();
				setRequestedOrientation(mOriginalOrientation);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Delegates to the three-argument version with the stored orientation, so both entry
			// points share the same setup.
			this.onShowCustomView(view, mOriginalOrientation, callback);
			super.onShowCustomView(view, callback);
		}

	}
	/**
	 * The custom view now shown full screen, or null when there is none; MyWebChromeClient sets
	 * and clears it.
	 */
	View mCustomView = null;

	/**
	 * Build.VERSION.SDK is a string, so it is parsed here; 0 comes back if it is not a number.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * 分享内容，文章还没加载时为 null
	 */
	@Override
	protected Map<String, String> initShareInfo() {
		// Before the first article loads there is nothing to share, so null is returned.
		if (mContents.empty()) {
			return null;
		}
		ArticleDetails item = mContents.peek();
		// The pattern escapes "?" so it is matched literally, and "page?app=1" becomes "page".
		String url = item.getUrl().replaceAll("\\?app=1", "");
		HashMap<String, String> shareMap = new HashMap<String, String>();
		shareMap.put("type", "article");
		shareMap.put("url", url);
		shareMap.put("title", item.getShareTitle());
		shareMap.put("desc", item.getShareDesc());
		shareMap.put("imgUrl", item.getImageUrl());
		return shareMap;
	}

	@Override
	protected void onShareSuccess() {
		// The share is recorded for the article that is now on top of the stack.
		shareSuccess(mContents.peek().getId());
	}

	@Override
	protected void onShareFail() {
		shareFail();
	}

	/**
	 * 设置收藏按钮图标
	 */
	final void setCollect(boolean isCollect) {
		Resources res = getResources();
		Drawable drawable = null;
		if (isCollect) {
			drawable = res.getDrawable(R.drawable.btn_detail_collected);
		} else {
			drawable = res.getDrawable(R.drawable.btn_detail_colect);
		}
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set from its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTvBtnCollect.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onBackPressed() {
		// In-page back navigation is used only when a linked article was opened here, which leaves
		// at least two entries on the stack; otherwise the screen closes.
		if (mWebView.canGoBack() && mContents.size() >= 2) {
			gobackWebView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				// The back arrow uses the same rule as the system back key.
				if (mWebView.canGoBack() && mContents.size() >= 2) {
					gobackWebView();
				} else {
					finish();
				}
				break;
			case R.id.tv_btn_reply:
				replyBtnClick();
				break;
			case R.id.tv_btn_share: // 分享
				showShareDialog();
				break;
			case R.id.tv_btn_collect: // 收藏、取消收藏
				collectBtnClick();
				break;
		}
	}

	/**
	 * 回复
	 */
	private void replyBtnClick() {
		Intent intent = new Intent(this, ReplyActivity.class);
		// The comments are those of the article on screen, which an in-page link may have changed.
		intent.putExtra("id", mContents.empty() ? mArticleId : mContents.peek().getId());
		intent.putExtra("type", mArticleType);
		startActivity(intent);
	}

	/**
	 * 收藏、取消收藏
	 */
	private void collectBtnClick() {
		// Collecting requires a logged-in user. Otherwise checkLogined(true) sends the user to
		// LoginActivity. Before the first article has loaded there is nothing to collect.
		if (checkLogined(true) && !mContents.empty()) {
			// The request below opens no dialog of its own, so this loading dialog is the only
			// progress shown.
			mLoadDialog.showDialog(this);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("action", "favor");
			params.put("id", mContents.peek().getId());
			params.put("uid", SpCache.loadUser().getUid());
			ServerApi.get(new HttpRequest(this).setM("index").setA("setInfoAction").setGetParams(params).setOpenDialog(false), new HttpCallback() {
				@Override
				public void onSuccess() {
					mLoadDialog.dismissDialog();
				}

				@Override
				public void onNormal(HttpResult result) {
					// The server's reply text is both the toast message and the result; a text
					// that matches neither known reply changes nothing.
					String collectText = result.toString();
					ToastUtils.toast(collectText);
					ArticleDetails item = mContents.peek();
					if ("收藏成功".equals(collectText)) { // 收藏成功
						item.setCollected(true);
						setCollect(true);
						item.setCollectNum(item.getCollectNum() + 1);
						mTvBtnCollect.setText(item.getCollectNum() + "");
						// The broadcast tells other screens that the user's collection has
						// changed.
						sendBroadcast(new Intent("com.norvavel.archcollege.my.collect.changed"));
					}
					if ("取消收藏".equals(collectText)) { // 取消收藏成功
						item.setCollected(false);
						setCollect(false);
						// The count never goes below zero: at 0, an uncollect leaves it at 0
						// instead of -1.
						item.setCollectNum(item.getCollectNum() - 1 < 0 ? 0 : item.getCollectNum() - 1);
						mTvBtnCollect.setText(item.getCollectNum() + "");
						sendBroadcast(new Intent("com.norvavel.archcollege.my.collect.changed"));
					}
				}

				@Override
				public void onWrong(HttpResult result) {
					ToastUtils.toast(result.getErrmsg());
				}

				@Override
				public void onFail() {
					mLoadDialog.dismissDialog();
					ToastUtils.toast("操作失败，请重试");
				}
			});
		}
	}

	/**
	 * 分享成功
	 */
	final void shareSuccess(String articleId) {
		ILog.i(TAG, "shareSuccess");
		ToastUtils.toast("分享成功");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("ID", articleId);
		// After a share succeeds, the server is told about it, and only a normal reply raises the
		// share count shown locally.
		ServerApi.get(new HttpRequest(this).setM("postshow").setA("postshows").setGetParams(params).setOpenDialog(false), new HttpCallback() {
			@Override
			public void onNormal(HttpResult result) {
				ArticleDetails item = mContents.peek();
				item.setShareNum(item.getShareNum() + 1);
				mTvBtnShare.setText(item.getShareNum() + "");
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 分享失败
	 */
	final void shareFail() {
		ILog.i(TAG, "shareFail");
		ToastUtils.toast("分享失败");
	}

	/**
	 * WebView返回上一页
	 */
	private void gobackWebView() {
		// The cached screen width is how far the snapshot slides to the right.
		int width = SpCache.loadInt("screen_width");
		mScrollView.setDrawingCacheEnabled(true);
		// The current page is captured before goBack, so the old page can be shown over the new
		// one while it slides away.
		final Bitmap bitmap = Bitmap.createBitmap(mScrollView.getDrawingCache());
		mScrollView.setDrawingCacheEnabled(false);
		mIvAnimImg.setImageBitmap(bitmap);
		mIvAnimImg.setVisibility(View.VISIBLE);

		mWebView.goBack();
		mScrollView.scrollTo(0, 0);

		final Animation animation = new TranslateAnimation(0, width, 0, 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				showBottomView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIvAnimImg.setVisibility(View.GONE);
				mIvAnimImg.setImageBitmap(null);
				bitmap.recycle();
			}
		});
		// The slide starts 600 ms later and lasts 300 ms; the bar is shown when it starts, and the
		// snapshot is hidden and its bitmap recycled when it ends.
		mIvAnimImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIvAnimImg.startAnimation(animation);
			}
		}, 600);

		// The article being left is popped, and the counters and collect icon are set again from
		// the article now on top.
		mContents.pop();
		if (!mContents.empty()) {
			mTvBtnReply.setText(mContents.peek().getReplyNum() + "");
			mTvBtnShare.setText(mContents.peek().getShareNum() + "");
			mTvBtnCollect.setText(mContents.peek().getCollectNum() + "");
			setCollect(mContents.peek().isCollected());
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown runs.
		mWebView.destroy();
		super.onDestroy();
	}

}
