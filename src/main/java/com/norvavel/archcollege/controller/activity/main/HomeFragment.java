/*
 * Builds the app's home screen: a list of home items grouped by date, with a four-page banner
 * carousel as its list header and a title bar that becomes opaque as the list scrolls. initView
 * wires the views and starts a repeating 5-second banner timer, and initData first shows database
 * caches and then asks the server for banners and the first list page. Network results replace the
 * cached lists, and only the first page and the banners are written back to the cache.
 * Pull-to-refresh resets paging to page 1, and load-more requests the next page. The scroll
 * listener drives the title bar alpha and the date title, and it pauses the carousel while list
 * rows are on top.
 */
package com.norvavel.archcollege.controller.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.controller.activity.artice.SearchActivity;
import com.norvavel.archcollege.controller.activity.main.category.SubjectDetailsActivity;
import com.norvavel.archcollege.model.adapter.HomeListAdapter;
import com.norvavel.archcollege.model.adapter.HomePagerAdapter;
import com.norvavel.archcollege.model.adapter.home.OnItemClickListener;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 项目首页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, XRecyclerView.LoadingListener{

	public static final String TAG = "HomeFragment";

	private LinearLayout mTitlebar;
	/**
	 * Alpha from 0 to 255 for the title bar background; the scroll listener sets it and
	 * resetTitlebarAlpha applies it.
	 */
	int mCurrentTitleAlpha = 0;
	private ShapeDrawable mTitlebarDraw = new ShapeDrawable();

	/**
	 * Distance in pixels that one indicator step moves, a quarter of the cached screen width.
	 */
	private int mViewIndicatorWidth;
	private ArrayList<View> mArrBannerView = new ArrayList<View>();

	ArrayList<Banner> mArrBannerData = new ArrayList<Banner>();

	XRecyclerView mRecyclerView;
	HomeListAdapter mListAdapter;

	View mListHeader;
	TextView mTvTitle;
	/**
	 * Four indicator marks; after each page change only the one for the current banner is left
	 * visible.
	 */
	View[] mViewIndicator = new View[4];
	ViewPager mViewPager;
	/**
	 * Last requested list page; onLoadMore increments it and a failed load-more decrements it
	 * back.
	 */
	private int mCurrentPage = 1;

	ArrayList<HomeInfo> mArrHomeInfo = new ArrayList<>();
	/**
	 * Flat rows for the adapter: each date String is followed by the HomeInfo items of that date;
	 * formatData rebuilds it in place.
	 */
	private ArrayList<Object> mListDatas = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentDestroyed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		letBannerPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted so it runs after the view has been laid out; it resumes the carousel and restores
		// the title alpha kept from the last scroll.
		mRecyclerView.post(new Runnable() {

			@Override
			public void run() {
				letBannerPause = false;
				resetTitlebarAlpha();
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView(View view) {
		// 标题栏顶部插入与状态栏等高的占位View
		mTitlebar = (LinearLayout) view.findViewById(R.id.titlebar);
		// From KitKat on, a spacer as tall as the status bar is put first in the title bar so the
		// title content sits below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View hView = new View(getActivity());
			hView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getActivity())));
			mTitlebar.addView(hView, 0);
		}
		mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.app_style_tra));
		view.findViewById(R.id.ivSearch).setOnClickListener(this);
		mTvTitle = (TextView) view.findViewById(R.id.tvTitle);

		// 内容列表
		mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
		mRecyclerView.addOnScrollListener(mOnScrollListener);
		// 列表头部的轮播图
		mListHeader = View.inflate(getActivity(), R.layout.layout_home_list_header, null);
		mViewPager = (ViewPager) mListHeader.findViewById(R.id.viewPager);
		mViewIndicator[0] = mListHeader.findViewById(R.id.indicator1);
		mViewIndicator[1] = mListHeader.findViewById(R.id.indicator2);
		mViewIndicator[2] = mListHeader.findViewById(R.id.indicator3);
		mViewIndicator[3] = mListHeader.findViewById(R.id.indicator4);

		// - 计算indicator的移动距离，移动距离等于(屏幕的宽度 / 4)
		mViewIndicatorWidth = SpCache.loadInt("screen_width") / 4;
		for (int i = 0; i < 4; i++) {
			View bannerItem = View.inflate(getActivity(), R.layout.banner_item, null);
			mArrBannerView.add(bannerItem);
		}
		HomePagerAdapter bannerAdapter = new HomePagerAdapter(mArrBannerView);
		mViewPager.setAdapter(bannerAdapter);
		// The pager starts at item 4000, which is 0 modulo 4, so the first banner view and the
		// first indicator match.
		mViewPager.setCurrentItem(mCurrentPagerItem);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPagerItem = position;
				// Any page change, by hand or by the timer, restarts the 5-second idle wait used
				// by startAutoScroll.
				theLastScrollTime = System.currentTimeMillis();
				moveIndicatorView();
			}
		});
		// - 轮播图的点击响应事件
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					actionX = event.getX();
					actionY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float x = actionX - event.getX();
					float y = actionY - event.getY();
					ILog.d("InScrollViewPager", "onTouch -- x=" + x + ",y=" + y);
					// A release within 50 pixels of the press on both axes counts as a tap; larger
					// moves are swipes and open nothing.
					if (x < 50f && x > -50f && y < 50f && y > -50f) {
						// The pager item number is reduced modulo 4 to a banner index, and the tap
						// is ignored when fewer banners are loaded than that index needs.
						if (mArrBannerData.isEmpty() || mArrBannerData.size() <= mCurrentPagerItem % 4) {
							break;
						}
						Banner itemData = mArrBannerData.get(mCurrentPagerItem % 4);
						if (itemData != null) {
							if (!TextUtils.isEmpty(itemData.getPostType())) {
								if ("post".equals(itemData.getPostType())) {
									Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
									intent.putExtra("id", itemData.getPostId());
									// startsWith tests whether the trimmed type is a prefix of the
									// literal, so a type of only whitespace also takes the 1001
									// branch.
									if ("作品".startsWith(itemData.getType().trim())) {
										intent.putExtra("type", 1001);
									} else {
										intent.putExtra("type", 1002);
									}
									startActivity(intent);
								} else if ("topic".equals(itemData.getPostType())) {
									Intent intent = new Intent(getActivity(), SubjectDetailsActivity.class);
									intent.putExtra("id", itemData.getPostId());
									startActivity(intent);
								}
							}
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works
				// alongside tap detection.
				return false;
			}
		});
		// Called after the pager has an adapter, because the timer calls setCurrentItem on it.
		startAutoScroll();

		View loadMoreView = View.inflate(getActivity(), R.layout.layout_load_more, null);
		loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The banner header sits above the list rows, which is why row positions are shifted by 2
		// in onItemClick and in the scroll listener.
		mRecyclerView.addHeaderView(mListHeader);
		mRecyclerView.addFootView(loadMoreView);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingListener(this);
		mRecyclerView.setAppStyleRefreshHeader();
	}

	@Override
	protected void initData() {

		// 加載輪播圖緩存
		DbManager.execute(new DbManager.DbTask<ArrayList<Banner>>() {

			@Override
			public ArrayList<Banner> asyncRun() {
				return DataCacheDAO.getInstance().getBanner();
			}

			@Override
			public void onResult(ArrayList<Banner> cachedBanners) {
				// The cached list replaces the field object only while nothing has come from the
				// network, so a cache that answers later does not drop the network result.
				if (!mArrBannerData.isEmpty())   // 服务器数据已先到，不用缓存覆盖
					return;
				mArrBannerData = cachedBanners;
				setBanner();
			}
		});

		// 加載首頁緩存
		DbManager.execute(new DbManager.DbTask<ArrayList<HomeInfo>>() {

			@Override
			public ArrayList<HomeInfo> asyncRun() {
				return DataCacheDAO.getInstance().getHomeInfo();
			}

			@Override
			public void onResult(ArrayList<HomeInfo> cachedHomeInfo) {
				if (!mArrHomeInfo.isEmpty())   // 服务器数据已先到，不用缓存覆盖
					return;
				mArrHomeInfo = cachedHomeInfo;
				updateListAdapter();
			}
		});

		// Paging restarts at 1 before the requests are sent; the cache tasks above skip their
		// result if these network results are applied first.
		mCurrentPage = 1;
		getBannerData();
		getHomeData(mCurrentPage, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		}
	}

	// ========================= ViewPager
	// =========================================
	Handler mPagerHandler = new Handler();
	boolean hasAutoScroll;
	boolean letBannerPause = false;
	boolean isFragmentDestroyed = false;
	int mCurrentPagerItem = 4000;
	int mLastPagerItem = 4000;
	/** 记录上一次滑动轮播图的时间，若5s内不再滑动，则播放下一张幻灯片*/
	long theLastScrollTime = 0;
	/**
	 * Starts a self-reposting timer on the main thread that ticks every 5000 ms until the fragment
	 * is destroyed. A tick advances the pager only when the banner is not paused and more than
	 * 4900 ms have passed since the last page change. Each automatic advance fires onPageSelected
	 * and resets theLastScrollTime, so the next tick 5000 ms later still passes the 4900 ms check.
	 */
	private void startAutoScroll() {
		if (hasAutoScroll) {
			return;
		}
		mPagerHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFragmentDestroyed) {
					hasAutoScroll = false;
					return;
				}
				hasAutoScroll = true;
				if (!letBannerPause) {
					if (System.currentTimeMillis() - theLastScrollTime > 4900) {
						mCurrentPagerItem++;
						mViewPager.setCurrentItem(mCurrentPagerItem, true);
					}
				}
				// Reposting itself keeps the timer going; the destroyed check above is the only
				// way it ends.
				mPagerHandler.postDelayed(this, 5000);
			}
		}, 5000);
	}

	/** 移动下标*/
	final void moveIndicatorView() {
		int firstPos = mLastPagerItem % 4;
		int secondPos = mCurrentPagerItem % 4;

		// - 判断滑动方向,并计算偏移量
		if (mCurrentPagerItem > mLastPagerItem) {
			if (firstPos != 3) {
				startIndicatorAnim(firstPos, secondPos, 0, mViewIndicatorWidth, 0, 0);
			} else {
				startIndicatorAnim(firstPos, secondPos, 0, -mViewIndicatorWidth * 3, 0, 0);
			}
		} else {
			if (firstPos != 0) {
				startIndicatorAnim(firstPos, secondPos, 0, -mViewIndicatorWidth, 0, 0);
			} else {
				startIndicatorAnim(firstPos, secondPos, 0, mViewIndicatorWidth * 3, 0, 0);
			}
		}
	}

	/**
	 * Slides the old indicator by the given deltas over 250 ms, then hides it and shows the new
	 * one. The swap happens only when the animation ends, and mLastPagerItem is updated only then.
	 */
	private void startIndicatorAnim(final int firstPos, final int secondPos, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation puts the moved view back at its layout place before it is
				// hidden, ready for the next time it is shown.
				mViewIndicator[firstPos].clearAnimation();
				mViewIndicator[firstPos].setVisibility(View.INVISIBLE);
				mViewIndicator[secondPos].setVisibility(View.VISIBLE);
				mLastPagerItem = mCurrentPagerItem;
			}
		});
		mViewIndicator[firstPos].startAnimation(anim);
	}

	/** 重置标题栏透明度*/
	final void resetTitlebarAlpha() {
		mTitlebarDraw.setAlpha(mCurrentTitleAlpha);
		// The same ShapeDrawable is set again each time so the new alpha is shown.
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);
	}

	/** 获取轮播图*/
	private void getBannerData() {
		HttpRequest req = new HttpRequest(getActivity());
		// Fetched without a progress dialog, so refreshes and startup do not block the screen.
		req.setM("banner").setA("getBanner").setOpenDialog(false);
		ServerApi.get(req, new HttpCallback() {

			@Override
			public void onNormal(HttpResult ret) {
				ArrayList<Banner> banners = JsonAnalyer.getBanner(ret);
				if (banners != null) {
					// The list object is refilled in place, not replaced; the cache task in
					// initData checks this same list for emptiness to decide whether to apply
					// cached data.
					mArrBannerData.clear();
					mArrBannerData.addAll(banners);
					setBanner();

					// The banners are saved in the background for the next start; an empty but
					// non-null server list also clears the list, and setBanner then leaves the
					// views unchanged.
					DbManager.execute(new DbManager.DbTask<Object>() {

						@Override
						public Object asyncRun() {
							DataCacheDAO.getInstance().setBanner(mArrBannerData);
							return null;
						}
					});
				}
			}
		});
	}

	/** 赋值给Banner*/
	final void setBanner() {
		// Fills at most four banner views, the number inflated in initView; with fewer banners the
		// remaining views keep what they showed before.
		for (int index = 0; index < mArrBannerData.size() && index <= 3; index++) {
			Banner data = mArrBannerData.get(index);
			View itemView = mArrBannerView.get(index);
			((TextView) itemView.findViewById(R.id.tvTitle)).setText(data.getTitle());
			((TextView) itemView.findViewById(R.id.tvSubTitle)).setText(data.getType());
			ImageUtils.display(itemView.findViewById(R.id.iv), data.getPic());
		}
	}

	/** 获取首页列表数据*/
	private void getHomeData(final int page, final boolean isRefresh) {
		HttpRequest req = new HttpRequest(getActivity());
		// A blocking dialog is shown only for the first page on a normal load, not on
		// pull-to-refresh or load-more.
		req.setM("homepage").setA("gethome").setOpenDialog(page == 1 && !isRefresh).addGetParams("page",
				String.valueOf(page));
		ServerApi.get(req, new HttpCallback() {

			@Override
			public void onNormal(HttpResult ret) {
				ArrayList<HomeInfo> arrData = JsonAnalyer.getHomeInfo(ret);
				if (arrData != null && !arrData.isEmpty()) {
					// Items are appended, so later pages add to earlier ones; the page-1 branch of
					// onSuccess clears the list.
					mArrHomeInfo.addAll(arrData);
					updateListAdapter();
					// Only the first page is written to the cache, which is what initData loads on
					// the next start.
					if (page == 1) {
						DbManager.execute(new DbManager.DbTask<Object>() {

							@Override
							public Object asyncRun() {
								DataCacheDAO.getInstance().setHomeInfo(mArrHomeInfo);
								return null;
							}
						});
					}
				}
			}

			@Override
			public void onWrong(HttpResult ret) {
				if ("055".equals(ret.getErrno())) {
					// - 已经加载了全部的记录，不再显示“正在加载中”
					mRecyclerView.setLoadingMoreEnabled(false);
					// On page 1 the adapter is still refreshed so the screen reflects the current
					// list even when the server returns nothing.
					if (page == 1) {
						updateListAdapter();
					}
				}
			}

			@Override
			public void onSuccess() {
				if (page == 1) {
					mArrHomeInfo.clear();
					if (mListAdapter != null) {
						updateListAdapter();
					}
					if (isRefresh) {
						mRecyclerView.refreshComplete();
						// A successful refresh enables loading more again, since an earlier
						// end-of-list reply may have disabled it.
						mRecyclerView.setLoadingMoreEnabled(true);
					}
				} else {
					mRecyclerView.loadMoreComplete();
				}
			}

			@Override
			public void onFail() {
				if (page == 1) {
					if (isRefresh) {
						mRecyclerView.refreshComplete();
					}
				} else {
					mRecyclerView.loadMoreComplete();
					// For example, if page 3 fails, mCurrentPage goes back to 2, and the next
					// onLoadMore asks for page 3 again.
					mCurrentPage--; // 这一页没取到，下次再取
				}
			}
		});
	}

	/**
	 * Rebuilds the flat row list from mArrHomeInfo, then creates the adapter and layout manager on
	 * the first call or notifies the existing adapter on later calls. The adapter keeps the
	 * mListDatas object, and formatData refills that same object in place, so notifying is enough.
	 */
	final void updateListAdapter() {
		formatData(mArrHomeInfo);
		if (mListAdapter == null) {
			mListAdapter = new HomeListAdapter(getActivity(), mListDatas);
			LinearLayoutManager llm = new LinearLayoutManager(getActivity());
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(llm);
			mRecyclerView.setAdapter(mListAdapter);
			mListAdapter.setOnItemClickListener(this);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/** 处理按日期分组*/
	public void formatData(ArrayList<HomeInfo> data) {
		// Cleared first so that an empty or null input leaves no rows behind.
		mListDatas.clear();
		if (data == null || data.isEmpty()) {
			return;
		}
		// Starting from an empty date, an item whose date is empty gets no header row.
		String date = "";
		for (int i = 0; i < data.size(); i++) {
			HomeInfo info = data.get(i);
			if (date.equals(info.getDate())) {
				mListDatas.add(info);
			} else {
				date = info.getDate();
				mListDatas.add(date);
				// After a date header is added, the index is stepped back so the same item is
				// visited again and added under its new header. For example, dates A, A, B give
				// the rows "A", item, item, "B", item.
				i--;
			}

		}

	}

	float actionX = 0;
	float actionY = 0;

	/**
	 * Does nothing for null or for the text already shown; otherwise fades the title in from
	 * transparent over 300 ms.
	 */
	public void setTitle(final String time) {
		if (time == null) {

		} else if (time.equals(mTvTitle.getText().toString())) {

		} else {
			ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(mTvTitle, "alpha", 0f, 1.0f);
			fadeInAnim.setDuration(300);
			fadeInAnim.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {

					// The text is switched 100 ms into the fade, while the title is still nearly
					// transparent.
					mTvTitle.postDelayed(new Runnable() {

						@Override
						public void run() {
							mTvTitle.setText(time);
						}
					}, 100);
				}
			});
			fadeInAnim.start();
		}
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		// The list is requested before the banners; the page-1 branch of onSuccess clears the old
		// items.
		getHomeData(mCurrentPage, true);
		getBannerData();
	}

	@Override
	public void onLoadMore() {
		mCurrentPage++;
		getHomeData(mCurrentPage, false);
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, Object data, int position) {
		// Positions up to 2 are not list rows, and 2 is subtracted to get the adapter's own index.
		// View type 1 opens an article with extra 1001, type 3 opens one with 1002, and type 2
		// opens a subject page.
		if(position > 2){
			int type = mListAdapter.getItemViewType(position - 2);
			if(type == 3 || type == 1){
				Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
				intent.putExtra("id", mListAdapter.getArticleId(position - 2));
				if(type == 1){
					intent.putExtra("type", 1001);
				}else{
					intent.putExtra("type", 1002);
				}
				startActivity(intent);
			}
			if(type == 2){
				Intent intent = new Intent(getActivity(), SubjectDetailsActivity.class);
				intent.putExtra("id", mListAdapter.getArticleId(position - 2));
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
		return false;
	}

	/**
	 * Maps the header's top offset to the title bar alpha, and shows the date of the first visible
	 * row as the title.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener(){

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			int headerTop = mListHeader.getTop();
			int limitHeight = com.norvavel.archcollege.model.utils.DpUtils.dpToPx(getActivity(), 250.0F);
			if (headerTop >= 0) {
				// While the header top is at or below the top edge, the bar is fully transparent.
				mCurrentTitleAlpha = 0;
			} else if (Math.abs(headerTop) > limitHeight) {
				mCurrentTitleAlpha = 255;
			} else {
				// Integer math: with a limit of 750 pixels and a header top of -300, the alpha is
				// 255 * 300 / 750 = 102.
				mCurrentTitleAlpha = 255 * Math.abs(headerTop) / limitHeight;
			}
			resetTitlebarAlpha();
			if (mListAdapter != null) {
				int firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				ILog.d(TAG, "firstVisibleItem=" + firstVisiblePosition + ",dy=" + dy);
				// With list rows on top and the list moving, the carousel is paused and the title
				// shows the row's date in dashes; otherwise the carousel runs and the title is
				// cleared.
				if (firstVisiblePosition > 1 && dy != 0) {
					letBannerPause = true;
					String time = mListAdapter.getDate(firstVisiblePosition - 2);
					setTitle("".equals(time) ? "" : "- " + mListAdapter.getDate(firstVisiblePosition - 2) + " -");
				} else {
					letBannerPause = false;
					setTitle("");
				}
			}
		}

	};
}
