/*
 * Shows a paged list of regional law documents for one city, under a header with the city title
 * and book count. On creation it restores the recent-city list and any cached first page for the
 * city from external storage, and shows that page at once. It then asks the server for page 1, and
 * load-more appends later pages. The request callbacks, the city picker and the scroll listener
 * share cityId, mCurrentPage and mDocBookList, so choosing a city resets the page to 1 before
 * fetching again. The summed scroll distance drives the title bar's background opacity and when
 * its title fades in.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocActivityCommonListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocBookList;
import com.norvavel.archcollege.model.entity.DocTitle;
import com.norvavel.archcollege.model.entity.LawCity;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.DocCatalogueCache;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.pickerview.DocCityPicker;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

/**
 * 法律法规->地区法律
 */
public class DocRegionLawActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
	/**
	 * Reads and writes append "_three" to this key; the stored list holds at most three recently
	 * chosen cities.
	 */
	private static final String SAVE_HOT_CITY_NAME = "doc_hot_city";
	/**
	 * Holds both the recent-city list and the cached first page of each city, the latter keyed
	 * "doc_city_id_" plus the city id.
	 */
	static final String OBJ_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_doc_cache/";
	/**
	 * Running sum of every vertical scroll delta, not read back from the list position;
	 * setTitleAlpha maps it to opacity.
	 */
	int mCurrentHeight = 0;
	TextView mTvTitleBarTitle;
	XRecyclerView xRecyclerView;
	private View mTitleBar;
	private TextView mTvTitle, mTvBooks;
	private DocActivityCommonListAdapter mAdapter;
	private DownloadManager downloadManager;

	/**
	 * Title and books currently shown; a page-1 response replaces both, while later pages add to
	 * the books list.
	 */
	DocBookList mDocBookList = new DocBookList();
	/**
	 * One-based page of the latest request; onLoadMore raises it before fetching and a failed
	 * later page lowers it again.
	 */
	int mCurrentPage = 1;

	String cityId;//	城市id
	DocCityPicker mDocCityPicker;//城市地区组件
	LinkedList<LawCity> favCity = new LinkedList<>();//收藏的城市
	/**
	 * 城市选择对话框
	 */
	private Dialog mCityDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.doc_activity_common_layout);
		downloadManager = DownloadService.getDownloadManager(this);
		downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_books/");

		// A null result is replaced by an empty list, so the picker's move-to-front logic can
		// always work on a list.
		favCity = (LinkedList<LawCity>) SerializableUtils.readObject(OBJ_PATH, SAVE_HOT_CITY_NAME+"_three");
		if (favCity==null){
			favCity= new LinkedList<>();
		}

		// Also part of the cache key read in initUi, so it must be set before initUi runs.
		cityId = getIntent().getStringExtra("cityId");
		// From KitKat on, a spacer as tall as the status bar becomes the title bar's first child,
		// pushing its content below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View view = new View(this);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this)));
			LinearLayout titlebar = (LinearLayout) findViewById(R.id.titlebar);
			titlebar.addView(view, 0);
		}
		initUi();
		// Runs with mCurrentHeight still 0, so the bar starts fully transparent and the title
		// hidden.
		setTitleAlpha();

		mCurrentPage = 1;
		getData(mCurrentPage);
	}

	private void initUi() {
		View headerView = View.inflate(this, R.layout.doc_activity_region_law_list_header, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(this, 160));
		headerView.findViewById(R.id.rlayoutTitleBg).setLayoutParams(layoutParams);

		findViewById(R.id.ivBack).setOnClickListener(this);
		mTitleBar = findViewById(R.id.titlebar);
		mTvTitleBarTitle = (TextView) findViewById(R.id.tvTitleBarTitle);

		headerView.findViewById(R.id.ivDelete).setOnClickListener(this);
		mTvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
		mTvBooks = (TextView) headerView.findViewById(R.id.tvBooks);

		xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
		xRecyclerView.addHeaderView(headerView);
		View footView = View.inflate(this, R.layout.layout_load_more, null);
		footView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		xRecyclerView.addFootView(footView);
		// Only load-more paging is used; onRefresh does nothing.
		xRecyclerView.setPullRefreshEnabled(false);
		xRecyclerView.setLoadingListener(this);
		xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		xRecyclerView.addOnScrollListener(mOnScrollListener);

		// Showing the cached page first avoids an empty screen; the page-1 response then
		// overwrites it and the cache.
		DocBookList docLocalBookList = (DocBookList) SerializableUtils.readObject(OBJ_PATH, "doc_city_id_" + cityId);
		if (docLocalBookList != null) {
			mDocBookList.setDocTitle(docLocalBookList.getDocTitle());
			mDocBookList.setDocBooks(docLocalBookList.getDocBooks());

			setHeaderContent();
			updateListAdapter();
		}
	}

	final void setHeaderContent() {
		if (mDocBookList != null) {
			DocTitle docTitle = mDocBookList.getDocTitle();
			mTvTitle.setText(docTitle.getTopTitle());
			mTvBooks.setText(docTitle.getBooksNum());
		}
	}

	final void getData(final int page) {
		HttpRequest httpRequest = new HttpRequest(this);
		// Only page 1 opens the loading dialog; load-more pages rely on the list footer instead.
		httpRequest.setM("citythird").setA("getpost").setOpenDialog(page == 1).addGetParams("city_id", cityId).addGetParams("page", String.valueOf(page));
		ServerApi.get(httpRequest, new HttpCallback() {
			@Override
			public void onSuccess() {
				// Later pages end the footer's loading state here; page 1 has no footer load to
				// finish.
				if (page != 1) xRecyclerView.loadMoreComplete();
			}

			@Override
			public void onNormal(HttpResult result) {
				DocBookList docBookList = JsonAnalyer.getDocBookList(result);
				if (docBookList != null) {
					if (page == 1) {//如果是第一页（换了城市也从这里开始，重新打开加载更多）
						xRecyclerView.setLoadingMoreEnabled(true);
						mDocBookList.setDocTitle(docBookList.getDocTitle());
						mDocBookList.setDocBooks(docBookList.getDocBooks());
						setHeaderContent();

//						缓存的时候带上城市id
						SerializableUtils.saveObject(mDocBookList, OBJ_PATH, "doc_city_id_" + cityId);
					} else {
						// An empty later page is taken as the end of the list, so load-more is
						// switched off until a page-1 response turns it on again.
						if (docBookList.getDocBooks().isEmpty())
							xRecyclerView.setLoadingMoreEnabled(false);
						else
							mDocBookList.getDocBooks().addAll(docBookList.getDocBooks());

					}

					updateListAdapter();
				}

			}

			@Override
			public void onFail() {
				// Rolling back the counter makes the next load-more ask for the same page: if page
				// 3 fails, mCurrentPage returns to 2 and the next scroll requests 3 again.
				if (page != 1) {
					xRecyclerView.loadMoreComplete();
					mCurrentPage--;
				}
			}
		});
	}

	/**
	 * The adapter is built the first time data arrives, from the cache or the network, and after
	 * that is only notified.
	 */
	final void updateListAdapter() {
		if (mAdapter == null) {
			mAdapter = new DocActivityCommonListAdapter(DocRegionLawActivity.this, mDocBookList.getDocBooks(), downloadManager);
			mAdapter.setOnAddOfflineListener(mAddOfflineListener);
			xRecyclerView.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		// Rebinds every row on resume, so anything the adapter reads at bind time is read again.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * RecyclerView的滚动监听器
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// dy is negative when scrolling back up, so the sum falls toward 0 as the header
			// returns.
			mCurrentHeight += dy;
			setTitleAlpha();
		}
	};
	/**
	 * 添加下载回调方法
	 */
	private DocCountrySActivity.OnAddOfflineListener mAddOfflineListener = new DocCountrySActivity.OnAddOfflineListener() {
		@Override
		public void onAdd(final DocBook docBook) {
			// Fetches the book's chapter list without a dialog and caches the raw JSON under the
			// book's post id, but only when the sections parse to a non-null result.
			HttpRequest httpRequest = new HttpRequest(DocRegionLawActivity.this);
			httpRequest.setM("chapterlist").setA("getchapter").setOpenDialog(false).addGetParams("cid", docBook.getPostId());
			ServerApi.get(httpRequest, new HttpCallback() {
				@Override
				public void onNormal(HttpResult result) {
					if (JsonAnalyer.getDocBooksSections(result) != null)
						DocCatalogueCache.set(docBook.getPostId(), result.toJson());
				}
			});
		}
	};

	/**
	 * 设置文字的透明度
	 */
	final void setTitleAlpha() {
		int alpha = 0;

		// The fade runs over 90dp. At density 3 that is 270px, so a scroll of 135px gives 135 *
		// 255 / 270 = 127 after integer division.
		int headerViewHeight = DpUtils.dpToPx(this, 90);
		// At or above the top the bar is transparent and the title hidden; past the threshold the
		// bar is opaque and the title shown.
		if (mCurrentHeight <= 0) {
			alpha = 0;
			if (mTvTitleBarTitle.getVisibility() != View.GONE)
				mTvTitleBarTitle.setVisibility(View.GONE);
		} else if (mCurrentHeight > headerViewHeight) {
			alpha = 255;
			setTitle(mDocBookList.getDocTitle().getTopTitle());
		} else {
			if (mTvTitleBarTitle.getVisibility() != View.GONE)
				mTvTitleBarTitle.setVisibility(View.GONE);
			alpha = Math.abs(mCurrentHeight) * 255 / Math.abs(headerViewHeight);
		}
		// A new drawable in the app colour at the computed alpha replaces the bar background on
		// each call.
		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.setAlpha(alpha);
		Paint paint = shapeDrawable.getPaint();
		paint.setColor(getResources().getColor(R.color.app_style));
		mTitleBar.setBackgroundDrawable(shapeDrawable);
	}

	/**
	 * 设置标题
	 *
	 * @param title 标题
	 */
	private void setTitle(final String title) {
		// Acts only when the title is not yet visible, so later scroll events past the threshold
		// do not restart the fade. An empty title makes the view visible without setting text.
		if (mTvTitleBarTitle.getVisibility() != View.VISIBLE) {
			mTvTitleBarTitle.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(title)) {
				ObjectAnimator oa = ObjectAnimator.ofFloat(mTvTitleBarTitle, "alpha", 0, 1);
				oa.setDuration(300);
				oa.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						// Sets the text when the animation starts, queued on the view, so the new
						// title appears as the fade begins.
						mTvTitleBarTitle.post(new Runnable() {
							@Override
							public void run() {
								mTvTitleBarTitle.setText(title);
							}
						});
					}
				});
				oa.start();
			}
		}
	}

	/**
	 * 点击事件回调方法
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.ivDelete:
				showCityChooseDialog();
				break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// mCurrentPage is raised first, so getData receives the next page number.
		mCurrentPage++;
		getData(mCurrentPage);
	}

	/**
	 * 显示城市选择器
	 */
	private void showCityChooseDialog() {

		// The dialog and picker are built once and reused, so the picker keeps its last selection
		// between openings.
		if (mCityDialog == null) {
			View view = View.inflate(this, R.layout.doc_choose_city, null);
			mDocCityPicker = (DocCityPicker) view.findViewById(R.id.docCityPicker);
			view.findViewById(R.id.tvCommit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LawCity selectedCity = mDocCityPicker.getSelectedCity();
					if (favCity == null) {
						favCity = new LinkedList<LawCity>();
					}
					// Moves the chosen city to the front, using LawCity equality to find an
					// existing entry. Choosing D with [A,B,C] gives [D,A,B,C], which is trimmed to
					// [D,A,B]; choosing B instead gives [B,A,C].
					if (favCity.contains(selectedCity)){
						favCity.remove(selectedCity);
						favCity.add(0, selectedCity);

					}else {
						favCity.add(0, selectedCity);
					}

					if (favCity.size()>3)
						favCity.removeLast();

					SerializableUtils.saveObject(favCity, OBJ_PATH, SAVE_HOT_CITY_NAME + "_three");

					dismissCityChoosePicker();
					// With the new id and page 1, the response turns load-more back on and
					// replaces the list and the cache under the new id.
					cityId = selectedCity.getId();
					mCurrentPage = 1;
					getData(mCurrentPage);
				}
			});

			mCityDialog = new Dialog(this, R.style.Theme_dialog);
			mCityDialog.setContentView(view);
			WindowManager.LayoutParams attributes = mCityDialog.getWindow().getAttributes();
			attributes.gravity = Gravity.BOTTOM;
			// The dialog spans the full display width and sits at the bottom of the screen.
			attributes.width = getWindowManager().getDefaultDisplay().getWidth();
			mCityDialog.getWindow().setAttributes(attributes);
			mCityDialog.getWindow().setWindowAnimations(R.style.anim_dlg_updown);
		}
		mCityDialog.show();
	}

	/**
	 * 取消城市选择器
	 */
	final void dismissCityChoosePicker() {
		// Also called from the confirm button, so it checks that the dialog exists and is showing
		// before dismissing.
		if (mCityDialog != null) {
			if (mCityDialog.isShowing())
				mCityDialog.dismiss();
		}
	}
}
