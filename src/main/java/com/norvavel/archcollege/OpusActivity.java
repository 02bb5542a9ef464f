/*
 * Shows a paged list of works filtered by a row of category tabs, fetching each page through
 * HttpClient with a term_id taken from mArrTypeId and a page number. Tab clicks go through
 * switchDataType, pull-to-refresh through onRefresh and reaching the list end through onLoadMore,
 * and all three call getOpusData, whose callback edits the shared mArrOpus list and calls
 * updateListAdapter. mCurrentPage and mCurrentTypeIndex are the shared state these entry points
 * read and reset. onCreate builds the tab views before any tab can be switched, because
 * switchDataType indexes mArrTypeView, and seeds mArrOpus from DataCache before the first request.
 * The icon button toggles between a one-column list and a two-column staggered grid, and
 * StickyNavLayout scroll callbacks shrink the title bar.
 */
package com.norvavel.archcollege;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norvonor.a.OpusAdapter;
import com.norvonor.b.ApiResponse;
import com.norvonor.b.Opus;
import com.norvonor.c.DataCache;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.AppPrefs;
import com.norvonor.e.DensityUtil;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.widget.OnTopViewScrollListener;
import com.norvonor.widget.StickyNavLayout;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OpusActivity extends SwipeBackActivity implements OnClickListener, OnTopViewScrollListener, RefreshLoadListener {
	public static final String TAG = "OpusActivity";
	/**
	 * Parallel to mArrType: the tab at index i shows mArrType[i] and requests term_id
	 * mArrTypeId[i], so both arrays must keep the same length and order.
	 */
	private String[] mArrTypeId = { "2", "8", "10", "11", "9", "10693", "12" };
	private String[] mArrType = { "全部", "建筑", "室内", "景观", "规划", "艺术", "其他" };
	// Loading
	LoadDialog mLoadingDialog = LoadDialog.a();

	// 视图
	private View mTitleBar;
	private View mShadeView;
	private TextView mTvTitle;
	private TextView mTvSubTitle;
	private ImageView mIvSwitch;
	HorizontalScrollView mHsv;
	private LinearLayout mHsvLayout;
	XRecyclerView mRecyclerView;

	// 数据源
	ArrayList<Opus> mArrOpus = new ArrayList<Opus>();
	OpusAdapter mListAdapter;
	private ArrayList<TextView> mArrTypeView = new ArrayList<TextView>();
	/**
	 * Index of the selected tab into mArrTypeView and mArrTypeId; switchDataType clears the
	 * highlight at the old index before replacing it.
	 */
	private int mCurrentTypeIndex = 0;
	private LayoutType mCurrentLayoutType = LayoutType.FLOW;
	/**
	 * Last page requested: onLoadMore raises it before the request, and a failed page above 1
	 * lowers it back so the next load-more retries the same page. Refresh and a tab switch reset
	 * it to 1.
	 */
	private int mCurrentPage;

	/**
	 * isTypeChanged makes the response replace the list, and makes it be parsed even when the body
	 * is "055"; isPullToRefresh picks which page-1 progress UI the callback ends.
	 */
	private void getOpusData(final boolean isTypeChanged, String termId, final int page, final boolean isPullToRefresh) {
		if (page == 1 && !isPullToRefresh) {
			mLoadingDialog.a(this);
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("term_id", termId);
		params.put("page", String.valueOf(page));
		HttpClient.a(ApiRequest.a("work", "getdatalist", params), new ResponseCallback() {
			public void onFail(String errMsg) {
				if (page == 1) {
					if (isPullToRefresh) {
						mRecyclerView.w();
					} else {
						mLoadingDialog.b();
					}
				} else {
					mRecyclerView.v();
					mCurrentPage--;
				}
			}

			public void onSuccess(String result) {
				if (page == 1) {
					// Page 1 clears the list before the response is checked, so a skipped or
					// failed parse leaves the list empty; the adapter is told at once.
					mArrOpus.clear();
					updateListAdapter(false);
					if (isPullToRefresh) {
						mRecyclerView.w();
						mRecyclerView.setLoadingMoreEnabled(true);
					} else {
						mLoadingDialog.b();
					}
				} else {
					mRecyclerView.v();
				}
				// A body equal to "055" is ignored unless the tab changed, and an empty body is
				// always ignored.
				if ((!"055".equals(result) || isTypeChanged) && !TextUtils.isEmpty(result)) {
					ApiResponse response = ResponseParser.a(result);
					// Response code "001" turns load-more off, but only once an adapter exists.
					if ("001".equals(response.a())) {
						if (mListAdapter != null) {
							mRecyclerView.setLoadingMoreEnabled(false);
						}
					} else {
						ArrayList<Opus> arr = ResponseParser.d(ResponseParser.a(result));
						if (arr != null) {
							// After a tab switch the page replaces the list even when it has zero
							// items; otherwise an empty page is not appended and the adapter is
							// not notified.
							if (isTypeChanged) {
								mArrOpus.clear();
								mArrOpus.addAll(arr);
								updateListAdapter(false);
							} else if (!arr.isEmpty()) {
								mArrOpus.addAll(arr);
								updateListAdapter(false);
							}
							// Only page 1 is passed to DataCache.a().b; later pages are not.
							if (page == 1) {
								DataCache.a().b(mArrOpus);
							}
						}
					}
				}
			}
		});
	}

	private void setDataTypeView() {
		for (int i = 0; i < mArrType.length; i++) {
			TextView tv = new TextView(this);
			final Resources res = getResources();
			final int tvWidth = DensityUtil.a(this, 55);
			LayoutParams params = new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
			// Tab 0 starts highlighted to match mCurrentTypeIndex 0 and has no left margin; every
			// later tab gets a 10-unit left margin, which the scroll formula below counts once per
			// preceding tab.
			if (i == 0) {
				tv.setBackgroundColor(res.getColor(R.color.c202_blue_color));
			} else {
				params.setMargins(DensityUtil.a(this, 10), 0, 0, 0);
			}
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(res.getColor(R.color.c103_text_color_black));
			tv.setTextSize(15);
			tv.setText(mArrType[i]);
			tv.setTag(i);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					switchDataType(index);

					// Scrolls so the tapped tab sits near the middle of the strip. Taking each
					// DensityUtil.a result as equal to its argument and a screen_width of 360
					// gives screenWidth = 336. For index 3, startPosition = 165 + 30 + 12 - 168 +
					// 27 - 10 = 56. For index 0 it is -139, which is clamped to 0 below.
					int screenWidth = AppPrefs.b("screen_width") - DensityUtil.a(OpusActivity.this, 12) * 2;
					int startPosition = tvWidth * index + DensityUtil.a(OpusActivity.this, 10) * index + DensityUtil.a(OpusActivity.this, 12) - screenWidth / 2 + tvWidth / 2 - DensityUtil.a(OpusActivity.this, 10);
					if (startPosition < 0) {
						startPosition = 0;
					}
					mHsv.smoothScrollTo(startPosition, 0);
				}
			});

			FontUtil.b(tv);
			mArrTypeView.add(tv);
			mHsvLayout.addView(tv);
		}
	}

	/**
	 * Ignores an index past the last tab. Otherwise it moves the highlight, resets paging to page
	 * 1, re-enables load-more that a "001" response may have turned off, and reloads with
	 * isTypeChanged true so the new category replaces the old list. The scroll to the top is
	 * posted so it runs after the current layout pass.
	 */
	final void switchDataType(int index) {
		if (index <= mArrTypeView.size() - 1) {
			mRecyclerView.post(new Runnable() {
				public void run() {
					// back to the top of the list
					mRecyclerView.getLayoutManager().scrollToPosition(0);
				}
			});
			mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(Color.TRANSPARENT);
			mCurrentTypeIndex = index;
			mArrTypeView.get(index).setBackgroundColor(getResources().getColor(R.color.c202_blue_color));
			mCurrentPage = 1;
			mRecyclerView.setLoadingMoreEnabled(true);
			getOpusData(true, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
		}
	}

	/**
	 * Flips between FLOW and WATERFALL, updates the icon to match, and forces updateListAdapter to
	 * build a new layout manager and adapter.
	 */
	private void switchLayoutType() {
		mCurrentLayoutType = mCurrentLayoutType == LayoutType.FLOW ? LayoutType.WATERFALL : LayoutType.FLOW;
		mIvSwitch.setImageResource(mCurrentLayoutType == LayoutType.FLOW ? R.drawable.icon_switch_left : R.drawable.icon_switch_right);
		updateListAdapter(true);
	}

	/**
	 * With false and an existing adapter, only notifies it of data changes. Otherwise it builds a
	 * layout manager for mCurrentLayoutType and starts it at the old manager's first visible item,
	 * so switching keeps the reading place. It then creates a new OpusAdapter; this path also runs
	 * on the first call, when no adapter exists yet.
	 */
	final void updateListAdapter(boolean isSwitchLayout) {
		if (!isSwitchLayout && mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		} else {
			if (mCurrentLayoutType == LayoutType.FLOW) {
				LinearLayoutManager layoutManager = new LinearLayoutManager(this);
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				if (mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
					StaggeredGridLayoutManager oldLayoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
					try {
						// The staggered manager reports one first-visible position per span; the
						// array size 2 matches its two spans, and span 0's position is used.
						layoutManager.scrollToPosition(oldLayoutManager.findFirstVisibleItemPositions(new int[2])[0]);
					} catch (Exception e) {
						// keep the default position
					}
				}
				mRecyclerView.setLayoutManager(layoutManager);
			}

			if (mCurrentLayoutType == LayoutType.WATERFALL) {
				// Two columns, matching the int[2] passed to findFirstVisibleItemPositions when
				// switching back.
				StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
				layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
				if (mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
					LinearLayoutManager oldLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
					layoutManager.scrollToPosition(oldLayoutManager.findFirstVisibleItemPosition());
				}
				mRecyclerView.setLayoutManager(layoutManager);
			}

			mListAdapter = new OpusAdapter(this, mArrOpus, mCurrentLayoutType);
			mRecyclerView.setAdapter(mListAdapter);
		}
	}

	protected boolean letSystemBarTranslucent() {
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.iv_list_switch:
				switchLayoutType();
			default:
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opus);
		((StickyNavLayout) findViewById(R.id.sticky_layout)).a(this);
		mTitleBar = findViewById(R.id.title_bar);
		mShadeView = findViewById(R.id.shade_view);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSubTitle = (TextView) findViewById(R.id.tv_action);
		FontUtil.b(mTvTitle);
		FontUtil.b(mTvSubTitle);

		// 点击事件
		findViewById(R.id.btn_back).setOnClickListener(this);
		this.mIvSwitch = (ImageView) findViewById(R.id.iv_list_switch);
		mIvSwitch.setOnClickListener(this);

		// 筛选类型
		mHsv = (HorizontalScrollView) findViewById(R.id.opus_hsv);
		mHsvLayout = (LinearLayout) findViewById(R.id.hsv_layout);

		// 列表
		mRecyclerView = (XRecyclerView) findViewById(R.id.rclv_list);
		View headerView = View.inflate(this, R.layout.loading_opus, null);
		TextView tvTip = (TextView) headerView.findViewById(R.id.tv_tip);
		FontUtil.b(tvTip);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRecyclerView.i(headerView);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.a(this);

		// Tabs are built before anything is requested, because the tab click handlers and
		// switchDataType index mArrTypeView. The list is seeded from DataCache.a().c() and shown
		// at once. Then page 1 of tab 0 is requested, and a successful response clears that seeded
		// list before parsing.
		setDataTypeView();
		mCurrentTypeIndex = 0;
		mCurrentPage = 1;
		mArrOpus = DataCache.a().c();
		updateListAdapter(false);
		getOpusData(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
	}

	public void onLoadMore() {
		mCurrentPage++;
		getOpusData(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
	}

	/**
	 * Refresh reloads the current tab from page 1 with isPullToRefresh true, so the callback calls
	 * mRecyclerView.w() and re-enables load-more instead of using mLoadingDialog.
	 */
	public void onRefresh() {
		mCurrentPage = 1;
		getOpusData(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, true);
	}

	/**
	 * dis is subtracted from the title bar height, which is clamped to 45..90 units; the title
	 * size, subtitle alpha and white shade alpha all follow from where the height sits in that
	 * range. Taking the unit values as equal to their arguments: at 90 the title is 22, subtitle
	 * alpha 1 and shade alpha 0. At 67 they are 22 - 23/45*5 ≈ 19.4, 22/45 ≈ 0.49 and
	 * (int)(23/45*255) = 130. At 45 they are 17, 0 and 255.
	 */
	public void onTopViewScroll(int dis) {
		ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
		layoutParams.height = layoutParams.height - dis;

		// Title Bar Layout
		int minHeight = DensityUtil.a(this, 45);
		int maxHeight = DensityUtil.a(this, 90);
		if (layoutParams.height < minHeight) {
			layoutParams.height = minHeight;
		}
		if (layoutParams.height > maxHeight) {
			layoutParams.height = maxHeight;
		}

		// Title Size
		float titleSize = 22 - (float) (maxHeight - layoutParams.height) / minHeight * 5;
		mTvTitle.setTextSize(titleSize);

		// SubTitle Alpha
		float subTitleAlpha = (float) (layoutParams.height - minHeight) / minHeight;
		ViewHelper.setAlpha(mTvSubTitle, subTitleAlpha);

		// Shade View
		mTitleBar.setLayoutParams(layoutParams);
		ShapeDrawable d = new ShapeDrawable();
		d.getPaint().setColor(getResources().getColor(R.color.c201_white_color));
		d.setAlpha((int) (((float) (maxHeight - layoutParams.height) / minHeight) * 255));
		mShadeView.setBackgroundDrawable(d);
	}

}
