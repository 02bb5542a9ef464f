/*
 * Shows a paged, pull-to-refresh list of travel ads fetched from "extension/getextension".
 * onCreate loads page 1 behind the loading dialog. Refresh resets the counter to page 1, and
 * load-more advances it; a failed later page steps it back. A reply to page 1 clears the list, and
 * notifies any existing adapter, before it is parsed. Parsed items are appended to one list, and
 * the adapter is built on that list the first time items arrive. Nothing is cached, so the screen
 * starts empty until page 1 returns.
 */
package com.norvavel.archcollege;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonor.a.TravelAdAdapter;
import com.norvonor.b.TravelAd;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TravelADActivity extends SwipeBackActivity implements View.OnClickListener,
		RefreshLoadListener {

	public static final String TAG = "TravelADActivity";

	/**
	 * Shown only for a first-page load that is not a pull-to-refresh, and dismissed in either
	 * callback for that case.
	 */
	LoadDialog mLoadingDialog = LoadDialog.getInstance();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_travel_ad);

		FontUtil.setBold((TextView) findViewById(R.id.tv_title));

		findViewById(R.id.btn_title_left).setOnClickListener(this);

		mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview_travel_ad);
		View footView = View.inflate(this, R.layout.pull_refresh_loading_more_footer, null);
		TextView tvLoadingMore = (TextView) footView.findViewById(R.id.tv_loading_more);
		FontUtil.setBold(tvLoadingMore);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRecyclerView.addFootView(footView);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingListener(this);

		mCurrentPage = 1;
		getTravelAdData(mCurrentPage, false);

	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		getTravelAdData(mCurrentPage, true);
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the request is sent, and onFail steps it back if that page
		// fails.
		mCurrentPage++;
		getTravelAdData(mCurrentPage, false);
	}

	TravelAdAdapter mListAdapter;
	XRecyclerView mRecyclerView;
	private int mCurrentPage = 1;
	ArrayList<TravelAd> mArrTravelAd = new ArrayList<TravelAd>();

	/**
	 * Same progress handling as the other paged lists. Page 1 from a pull ends the refresh spinner
	 * and switches load-more on, page 1 otherwise closes the dialog, and later pages end the
	 * footer's loading state.
	 */
	private void getTravelAdData(final int page, final boolean isPullToRefresh) {

		if (page == 1 && !isPullToRefresh) {
			mLoadingDialog.show(this);
		}

		LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
		dataMap.put("page", String.valueOf(page));
		HttpClient.request(ApiRequest.buildRequest("extension", "getextension", dataMap), new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				if (page == 1) {
					// Cleared before parsing, so a first-page reply with no items leaves the list
					// empty.
					mArrTravelAd.clear();
					if (mListAdapter != null) {
						// The adapter may not exist yet, because it is built only once items
						// arrive.
						mListAdapter.notifyDataChanged();
					}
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
					// Until some items have arrived there is no adapter, so paging is left on.
					if (mListAdapter != null) {
						mRecyclerView.setLoadingMoreEnabled(false);
					}
				} else if (!TextUtils.isEmpty(response)) {
					ArrayList<TravelAd> arrTravelAd = ResponseParser.parseTravelAdList(ResponseParser.decode(response));
					if (arrTravelAd != null && !arrTravelAd.isEmpty()) {
						mArrTravelAd.addAll(arrTravelAd);
						updateListAdapter();

						if (page == 1) {// do nothing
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
					// Undoes the increment from onLoadMore, so the same page is asked for again.
					mCurrentPage--;
				}
			}

		});

	}

	/**
	 * The first call builds the adapter and a vertical layout manager on mArrTravelAd. Later calls
	 * only notify, so the list is changed in place and never reassigned.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new TravelAdAdapter(this, mArrTravelAd);
			LinearLayoutManager manager = new LinearLayoutManager(this);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(manager);
			mRecyclerView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataChanged();
		}
	}

}
