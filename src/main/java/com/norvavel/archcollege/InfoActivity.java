/*
 * Shows a paged list of information items under a title bar that collapses as the page scrolls.
 * onCreate shows the cached list at once, then asks the server for page 1. Pull-to-refresh and
 * load-more call getInfoData with a page number, and its callback clears, fills or extends
 * mArrInfo and redraws it through updateListAdapter. A fresh page 1 is written back to DataCache.
 * onTopViewScroll, driven by StickyNavLayout, resizes the title bar between 45 and 90 dip and
 * fades the subtitle and a shade view to match.
 */
package com.norvavel.archcollege;

import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonor.a.InfoListAdapter;
import com.norvonor.b.InfoItem;
import com.norvonor.c.DataCache;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.FontUtil;
import com.norvonor.e.DensityUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.widget.StickyNavLayout;
import com.norvonor.widget.OnTopViewScrollListener;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InfoActivity extends SwipeBackActivity implements View.OnClickListener, OnTopViewScrollListener, RefreshLoadListener {

	public static final String TAG = "InfoActivity";
	private View mTitleBar;
	private TextView mTvTitle;
	private TextView mTvSubTitle; // 二级标题
	private View mShadeView;
	XRecyclerView mRecyclerView;
	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	ArrayList<InfoItem> mArrInfo = new ArrayList<InfoItem>();
	InfoListAdapter mListAdapter;
	/**
	 * Last page asked for, where 1 is the first page; onLoadMore raises it, onRefresh resets it,
	 * and a failed later page lowers it again.
	 */
	private int mCurrentPage = 1;

	/**
	 * Posts the page number to the information/getIndex endpoint. The load dialog is shown only
	 * for a first page not started by pull-to-refresh, and each callback branch closes the one
	 * indicator this call opened: the dialog, the refresh header or the load-more footer.
	 */
	private void getInfoData(final int page, final boolean isPullToRefresh) {
		if (page == 1 && !isPullToRefresh) {
			mLoadingDialog.show(this);
		}
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("page", String.valueOf(page));
		HttpClient.post(ApiRequest.build("information", "getIndex", map), new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				if (page == 1) {
					// Items are cleared before the response is checked, so a "055" or empty first
					// page leaves an empty list; the adapter is told at once.
					mArrInfo.clear();
					updateListAdapter();
					if (isPullToRefresh) {
						mRecyclerView.refreshComplete();
						// A refresh restarts paging, so load-more, which an earlier "055" reply
						// may have turned off, is turned on again.
						mRecyclerView.setLoadingMoreEnabled(true);
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					mRecyclerView.loadMoreComplete();
				}
				if ("055".equals(response)) { // 没有更多数据
					if (mListAdapter != null) {
						mRecyclerView.setLoadingMoreEnabled(false);
					}
				} else if (!TextUtils.isEmpty(response)) {
					ArrayList<InfoItem> arr = ResponseParser.parseInfoList(ResponseParser.parse(response));
					if (arr != null && !arr.isEmpty()) {
						mArrInfo.addAll(arr);
						updateListAdapter();
						if (page == 1) {
							// Only page 1 is cached, and at this point mArrInfo holds just that
							// page because it was cleared above.
							DataCache.getInstance().saveInfoList(mArrInfo);
						}
					}
				}
			}

			@Override
			public void onFail(String error) {
				if (page == 1) {
					if (isPullToRefresh) {
						mRecyclerView.refreshComplete();
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					 mRecyclerView.loadMoreComplete();
					 // If page 3 fails, mCurrentPage drops back to 2, so the next load-more asks
					 // for page 3 again.
					 mCurrentPage--;
				}
			}
		});
	}

	/**
	 * The first call builds the adapter and a vertical layout manager; later calls only refresh
	 * the existing adapter.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new InfoListAdapter(this, mArrInfo);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(OrientationHelper.VERTICAL);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setAdapter(mListAdapter);
		} else {
			mListAdapter.refresh();
		}
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.stickynavlayout);
		stickyNavLayout.setOnTopViewScrollListener(this);

		mTitleBar = findViewById(R.id.info_layout_header);
		mTvTitle = (TextView) findViewById(R.id.titlebar_tv_title);
		mShadeView = findViewById(R.id.info_view_shade);
		mTvSubTitle = (TextView) findViewById(R.id.info_layout_header_tv_tile2);

		FontUtil.setBoldFont(mTvTitle);
		FontUtil.setBoldFont(mTvSubTitle);
		findViewById(R.id.titlebar_iv_back).setOnClickListener(this);
		mRecyclerView = (XRecyclerView) findViewById(R.id.info_lv_list);
		View headerView = View.inflate(this, R.layout.lv_info_header, null);
		TextView tvTitle = (TextView) headerView.findViewById(R.id.lv_info_header_subtitle);
		FontUtil.setBoldFont(tvTitle);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRecyclerView.addHeaderView(headerView);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingListener(this);

		// mArrInfo is replaced by the cached list before the adapter is built, so cached items are
		// shown while page 1 loads.
		mArrInfo = DataCache.getInstance().getInfoList();
		updateListAdapter();
		mCurrentPage = 1;
		getInfoData(mCurrentPage, false);
	}

	@Override
	public void onTopViewScroll(int deltaH) {
		ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();

		// 目前的高度
		int currentH = params.height;
		// 标题高度最小为 45dip
		int minH = DensityUtil.dp2px(this, 45.0F);
		// 标题高度最大为 90dip
		int maxH = DensityUtil.dp2px(this, 90.0F);

		currentH -= deltaH;

		if (currentH < minH) {
			currentH = minH;
		}

		if (currentH > maxH) {
			currentH = maxH;
		}
		params.height = currentH;

		// 高度从90~ 45 ，字体从 22~17 , 每高度变化1，字体变化量为5/45
		float textsize = 22 - (float) (maxH - currentH) / minH * 5;

		mTvTitle.setTextSize(textsize);

		// 改变二级标题透明
		float alpha = (float) (currentH - minH) / minH;

		ViewHelper.setAlpha(mTvSubTitle, alpha);

		mTitleBar.setLayoutParams(params);

		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.getPaint().setColor(getResources().getColor(R.color.blue_main_alpha));
		// The shade runs the other way: 180 px gives 0 and 90 px gives 255, so it is opaque only
		// at full collapse.
		shapeDrawable.setAlpha((int) ((float) (maxH - currentH) / minH * 255));
		mShadeView.setBackgroundDrawable(shapeDrawable);

	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent, and put back if it fails.
		mCurrentPage++;
		getInfoData(mCurrentPage, false);
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		getInfoData(mCurrentPage, true);

	}

}
