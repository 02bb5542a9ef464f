/*
 * Shows one subject, chosen by the "id" extra, as a background image, title and description above
 * a paged list of its articles, with a share menu. Pages come from "subject/getSubjectList". Page
 * 1 fills the title views and the header text, and each page's articles are appended to one list
 * behind an adapter built on first use. Every successful parse replaces mSubjectContent, which the
 * share methods read, so nothing can be shared before the first reply. The loading dialog opened
 * for a share stays up until the platform listener reports back. Scrolling shrinks the title bar
 * between 45dp and 135dp.
 */
package com.norvavel.archcollege;

import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.norvonor.a.ArticleAdapter;
import com.norvonor.b.Article;
import com.norvonor.b.SubjectContent;
import com.norvonor.d.ShareActionListener;
import com.norvonor.d.ShareDialog;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.AppVersionUtil;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.Logger;
import com.norvonor.e.ImageLoaderUtil;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.e.ScreenUtils;
import com.norvonor.e.ShareUtil;
import com.norvonor.e.ToastUtil;
import com.norvonor.e.DensityUtil;
import com.norvonor.widget.StickyNavLayout;
import com.norvonor.widget.TopViewScrollListener;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SubjectContentActivity extends SwipeBackActivity implements View.OnClickListener,
		ShareActionListener, TopViewScrollListener, RefreshLoadListener {

	public static final String TAG = "SubjectContentActivity";

	/**
	 * Share targets passed from the ShareActionListener methods into share(); they only need to
	 * differ from each other.
	 */
	private static final int SHARE_WECHAT = 1;
	private static final int SHARE_WECHAT_MOMENTS = 2;
	private static final int SHARE_WEIBO = 3;
	private static final int SHARE_QQ = 4;
	private static final int SHARE_QZONE = 5;
	private static final int SHARE_COPY_URL = 6;

	/**
	 * Used both for the first page load and while a share is in progress.
	 */
	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	/**
	 * Holds the latest parsed reply. It is null until the first success and is overwritten by
	 * every later page.
	 */
	SubjectContent mSubjectContent;
	private String mCurrentSubjectId;

	private ShareDialog mShareDialog = ShareDialog.getInstance();

	/**
	 * Closes the dialog opened in share(), then reports success or failure; a cancel only closes
	 * the dialog.
	 */
	private PlatformActionListener mShareListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			mLoadingDialog.dismiss();
			shareSuccess();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onError(Platform platform, int action, Throwable error) {
			mLoadingDialog.dismiss();
			shareFail();
		}
	};

	@Override
	public void copyUrl() {
		share(SHARE_COPY_URL);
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
	public void shareWechat() {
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
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_title_left:
			finish();
			break;

		case R.id.btn_share:
			mShareDialog.show(SubjectContentActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subject_content);

		// From KitKat on, the title bar is padded by the status bar height so its content sits
		// below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
			findViewById(R.id.layout_title_bar).setPadding(0, statusBarHeight, 0, 0);
		}

		// The dialog comes from getInstance, so this activity sets itself as the listener each
		// time it is created.
		mShareDialog.setShareActionListener(this);

		// Sent as subject_id with every page request.
		mCurrentSubjectId = getIntent().getStringExtra("id");

		StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);
		stickyNavLayout.setTopViewScrollListener(this);
		// Scrolling of the sticky layout now drives onTopViewScroll.
		stickyNavLayout.setTopViewShrinkScale(0.6666667f);

		mTitleBar = findViewById(R.id.title_bar);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mShadeView = findViewById(R.id.shade_view);
		mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		mIvBg = (ImageView) findViewById(R.id.iv_bg);

		FontUtil.setBold(mTvTitle);
		FontUtil.setBold(mTvSubTitle);

		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		View footView = View.inflate(this, R.layout.pull_refresh_loading_more_footer, null);
		TextView tvLoadingMore = (TextView) footView.findViewById(R.id.tv_loading_more);
		FontUtil.setBold(tvLoadingMore);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRecyclerView.addFootView(footView);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingListener(this);

		// Inflated here, but added to the list only when the adapter is first built.
		mListHeaderView = View.inflate(this, R.layout.item_subject_content_header, null);
		mTvSubjectDesc = (TextView) mListHeaderView.findViewById(R.id.tv_desc);
		FontUtil.setBold(mTvSubjectDesc);

		mCurrentPage = 1;
		getSubjectContent(mCurrentPage, false);
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onRefresh() {

		mCurrentPage = 1;
		getSubjectContent(mCurrentPage, true);

	}

	@Override
	public void onLoadMore() {

		// The counter moves before the request is sent. onFail steps it back, so a failed page is
		// retried on the next load-more.
		mCurrentPage++;
		getSubjectContent(mCurrentPage, false);

	}


	ArticleAdapter mListAdapter;
	XRecyclerView mRecyclerView;
	private int mCurrentPage = 1;
	ArrayList<Article> mArrArticle = new ArrayList<Article>();

	/**
	 * Page 1 from a pull ends the refresh spinner and switches load-more back on. Page 1 otherwise
	 * closes the dialog, and later pages end the footer's loading state.
	 */
	private void getSubjectContent(final int page, final boolean isPullToRefresh) {

		if (page == 1 && !isPullToRefresh) {
			mLoadingDialog.show(SubjectContentActivity.this);
		}

		LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
		dataMap.put("subject_id", mCurrentSubjectId);
		dataMap.put("page", String.valueOf(page));
		HttpClient.request(ApiRequest.buildRequest("subject", "getSubjectList", dataMap), new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				if (page == 1) {
					if (isPullToRefresh) {
						mRecyclerView.refreshComplete();
						mRecyclerView.setLoadingMoreEnabled(true);
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					mRecyclerView.loadMoreComplete();
				}

				// "055" turns off loading more pages
				if ("055".equals(response)) {
					// Paging stays on while no adapter exists, which is the case until a page that
					// contains articles arrives.
					if (mListAdapter != null) {
						mRecyclerView.setLoadingMoreEnabled(false);
					}
				} else if (!TextUtils.isEmpty(response)) {
					mSubjectContent = ResponseParser.parseSubjectContent(ResponseParser.decode(response));
					if (mSubjectContent != null) {
						// The title, subtitle, image and description are refreshed only from page
						// 1, even when that page has no articles.
						if (page == 1) {
							setTitleView();
						}
						
						if (mSubjectContent.getArticles() != null && !mSubjectContent.getArticles().isEmpty()) {
							// Old articles are cleared only when page 1 brings new ones, so the
							// old rows stay visible until the replacement is ready.
							if (page == 1) {
								mArrArticle.clear();
							}
							mArrArticle.addAll(mSubjectContent.getArticles());
							updateListAdapter();
						}
					}

				}
			}

			@Override
			public void onFail(String errorMsg) {
				if (page == 1) {
					if (isPullToRefresh) {
						mRecyclerView.refreshComplete();
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					mRecyclerView.loadMoreComplete();
					// Undoes the increment from onLoadMore.
					mCurrentPage--;
				}
			}

		});

	}

	/**
	 * Needs a non-null mSubjectContent and the views found in onCreate.
	 */
	final void setTitleView() {
		ImageLoaderUtil.displayImage(mIvBg, mSubjectContent.getImageUrl());
		mTvTitle.setText(mSubjectContent.getTitle());
		mTvSubTitle.setText(mSubjectContent.getSubTitle());

		mTvSubjectDesc.setText(mSubjectContent.getDesc());
	}

	private void share(int shareType) {
		// The title, share URL, image and description all come from the parsed reply, so nothing
		// happens before one exists.
		if (mSubjectContent == null) {
			return;
		}

		// Dismissed by mShareListener when the platform reports back. The copy-link case dismisses
		// it at once because it has no callback.
		mLoadingDialog.show(SubjectContentActivity.this);

		String originUrl = mSubjectContent.getShareUrl();
		String imageUrl = mSubjectContent.getImageUrl();
		String title = mSubjectContent.getTitle();
		String content = mSubjectContent.getDesc();

		switch (shareType) {
		case SHARE_WECHAT:
			ShareUtil.shareWechat(3, SubjectContentActivity.this, title, content, originUrl, imageUrl, mShareListener);
			break;

		case SHARE_WECHAT_MOMENTS:
			ShareUtil
					.shareWechatMoments(3, SubjectContentActivity.this, title, content, originUrl, imageUrl, mShareListener);
			break;

		case SHARE_WEIBO:
			// Weibo is the only target sent without the description text.
			ShareUtil.shareWeibo(3, SubjectContentActivity.this, title, originUrl, imageUrl, mShareListener);
			break;

		case SHARE_QQ:
			ShareUtil.shareQQ(3, SubjectContentActivity.this, title, content, originUrl, imageUrl, mShareListener);
			break;

		case SHARE_QZONE:
			ShareUtil.shareQzone(3, SubjectContentActivity.this, title, content, originUrl, imageUrl, mShareListener);
			break;

		case SHARE_COPY_URL:
			mLoadingDialog.dismiss();
			// Copies the subject's share URL, then shows a toast.
			AppVersionUtil.copyToClipboard(this, originUrl);
			ToastUtil.showToast("链接已复制至剪粘板");
			break;

		default:
			break;

		}

	}

	final void shareFail() {

		Logger.log(TAG, "shareFail");
		ToastUtil.showToast("分享失败");

	}

	final void shareSuccess() {

		Logger.log(TAG, "shareSuccess");
		ToastUtil.showToast("分享成功");

	}

	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new ArticleAdapter(SubjectContentActivity.this, mArrArticle);
			LinearLayoutManager manager = new LinearLayoutManager(SubjectContentActivity.this);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(manager);
			// The header is added once, before setAdapter, because this branch runs only when no
			// adapter exists yet.
			mRecyclerView.addHeaderView(mListHeaderView);
			mRecyclerView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataChanged();
		}
	}

	private View mTitleBar;
	private TextView mTvTitle;
	private TextView mTvSubTitle;
	private View mShadeView;
	private ImageView mIvBg;
	private View mListHeaderView;
	private TextView mTvSubjectDesc;

	/**
	 * The height is clamped to 45dp–135dp, so the maximum is about three times the minimum. The
	 * title size falls from 19 to 15, by 2 for each 45dp of shrink. The subtitle alpha falls from
	 * 1 to 0 over the first 45dp and is held at 0 after that. distanceScale runs from 0 to 1 over
	 * the whole range and drives both the 30dp lift and the shade alpha. With min 90px and max
	 * 270px, h = 180 gives title 17, subtitle alpha 0, scale 0.5 and shade alpha 127.
	 */
	@Override
	public void onTopViewScroll(int dy) {

		ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
		layoutParams.height -= dy;

		int minHeight = DensityUtil.dpToPx(SubjectContentActivity.this, 45);
		int maxHeight = DensityUtil.dpToPx(SubjectContentActivity.this, 90 + 45);
		if (layoutParams.height < minHeight) {
			layoutParams.height = minHeight;
		}
		if (layoutParams.height > maxHeight) {
			layoutParams.height = maxHeight;
		}

		float titleSize = 19 - (float) (maxHeight - layoutParams.height) / minHeight * 2;
		mTvTitle.setTextSize(titleSize);
		float alpha = 1 - (float) (maxHeight - layoutParams.height) / minHeight;
		ViewHelper.setAlpha(mTvSubTitle, alpha < 0 ? 0 : alpha);

		float distanceScale = (float) (maxHeight - layoutParams.height) / (maxHeight - minHeight);
		int translateY = DensityUtil.dpToPx(this, 30);
		// The title and subtitle move up together, by up to 30dp when the bar is fully shrunk.
		ViewHelper.setTranslationY(mTvTitle, 0 - translateY * distanceScale);
		ViewHelper.setTranslationY(mTvSubTitle, 0 - distanceScale * translateY);

		mTitleBar.setLayoutParams(layoutParams);

		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.getPaint().setColor(getResources().getColor(R.color.black));
		int shadeAlpha = (int) ((float) (maxHeight - layoutParams.height) / (maxHeight - minHeight) * 255);
		shapeDrawable.setAlpha(shadeAlpha);
		mShadeView.setBackgroundDrawable(shapeDrawable);

	}

}
