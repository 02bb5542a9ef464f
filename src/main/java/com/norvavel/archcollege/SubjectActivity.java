/*
 * Shows a paged, pull-to-refresh list of subjects under a title bar that shrinks as the list
 * scrolls. On create it first shows the subjects held by DataCache, then requests page 1 from the
 * "subject/getSubject" endpoint. Refresh resets the counter to page 1, and load-more advances it.
 * Each reply either switches paging off, or is decoded, parsed and appended to the one list the
 * adapter was built on. A fresh first page is written back to the cache. Scroll callbacks from
 * StickyNavLayout resize the title bar and fade the subtitle and the shade view.
 */
package com.norvavel.archcollege;

import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonor.a.SubjectAdapter;
import com.norvonor.b.SubjectItem;
import com.norvonor.c.DataCache;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.DensityUtil;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.widget.StickyNavLayout;
import com.norvonor.widget.TopViewScrollListener;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SubjectActivity extends SwipeBackActivity implements View.OnClickListener,
		TopViewScrollListener, RefreshLoadListener {

	public static final String TAG = "SubjectActivity";

	/**
	 * Shown only for a first-page load that is not a pull-to-refresh, and dismissed in either
	 * callback for that same case.
	 */
	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	/**
	 * Replaced by the cached list in onCreate before the adapter exists; after that it is only
	 * cleared and appended to, so the adapter stays built on this same object.
	 */
	ArrayList<SubjectItem> mArrSubject = new ArrayList<SubjectItem>();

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

		setContentView(R.layout.activity_subject);

		StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);
		// Scrolling of the sticky layout now drives onTopViewScroll.
		stickyNavLayout.setTopViewScrollListener(this);

		mTitleBar = findViewById(R.id.title_bar);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		FontUtil.setBold(mTvTitle);
		FontUtil.setBold(mTvSubTitle);

		mShadeView = findViewById(R.id.shade_view);

		findViewById(R.id.btn_title_left).setOnClickListener(this);

		mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		View footView = View.inflate(this, R.layout.pull_refresh_loading_more_footer, null);
		TextView tvLoadingMore = (TextView) footView.findViewById(R.id.tv_loading_more);
		FontUtil.setBold(tvLoadingMore);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer shows while a further page loads; onRefresh and onLoadMore are called back on
		// this activity.
		mRecyclerView.addFootView(footView);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingListener(this);

		// The cached subjects appear at once, so the screen is not empty while page 1 loads. This
		// must run before updateListAdapter so the adapter is built on the cached list.
		mArrSubject = DataCache.getInstance().getSubjects();
		updateListAdapter();

		mCurrentPage = 1;
		// Not a pull-to-refresh, so this first request shows the blocking loading dialog.
		getSubjectData(mCurrentPage, false);

	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onRefresh() {

		mCurrentPage = 1;
		getSubjectData(mCurrentPage, true);

	}

	@Override
	public void onLoadMore() {

		// The counter moves before the request is sent. onFail steps it back, so a failed page is
		// requested again on the next load-more.
		mCurrentPage++;
		getSubjectData(mCurrentPage, false);

	}

	SubjectAdapter mListAdapter;
	XRecyclerView mRecyclerView;
	private int mCurrentPage;
	/**
	 * Requests one page and merges it into mArrSubject. Page 1 from a pull ends the refresh
	 * spinner and switches load-more back on. Page 1 otherwise dismisses the dialog, and later
	 * pages end the footer's loading state.
	 */
	private void getSubjectData(final int page, final boolean isPullToRefresh) {

		if (page == 1 && !isPullToRefresh) {
			mLoadingDialog.show(SubjectActivity.this);
		}

		LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
		// A LinkedHashMap keeps the request keys in insertion order.
		dataMap.put("page", String.valueOf(page));
		HttpClient.request(ApiRequest.buildRequest("subject", "getSubject", dataMap), new ResponseCallback() {

			@Override
			public void onSuccess(String response) {

				if (page == 1) {
					// Page 1 replaces the whole list, so it is cleared before the response is
					// parsed, and the adapter is told at once.
					mArrSubject.clear();
					updateListAdapter();
					if (isPullToRefresh) {
						mRecyclerView.refreshComplete();
						// An earlier reply may have switched load-more off, so a successful
						// refresh switches it back on.
						mRecyclerView.setLoadingMoreEnabled(true);
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					mRecyclerView.loadMoreComplete();
				}

				// "055" turns off loading more pages
				if ("055".equals(response)) {
					if (mListAdapter != null) {
						mRecyclerView.setLoadingMoreEnabled(false);
					}
				} else if (!TextUtils.isEmpty(response)) {
					// A null or empty parse result adds nothing, so a first page without items
					// leaves the list cleared.
					ArrayList<SubjectItem> subjectList = ResponseParser.parseSubjectList(ResponseParser.decode(response));
					if (subjectList != null && !subjectList.isEmpty()) {
						mArrSubject.addAll(subjectList);
						updateListAdapter();

						// mArrSubject holds only page 1 here, because it was cleared above, so the
						// cache stores the first page alone.
						if (page == 1) {
							DataCache.getInstance().saveSubjects(mArrSubject);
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
	 * The first call builds the adapter and a vertical layout manager. Later calls only notify,
	 * which is why mArrSubject is mutated in place rather than reassigned.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new SubjectAdapter(SubjectActivity.this, mArrSubject);
			LinearLayoutManager manager = new LinearLayoutManager(SubjectActivity.this);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(manager);
			mRecyclerView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataChanged();
		}
	}

	private View mTitleBar;
	private TextView mTvTitle;
	private TextView mTvSubTitle;
	private View mShadeView;

	/**
	 * A positive dy shrinks the bar by dy pixels, and the height is clamped to 45dp–90dp. The
	 * maximum is about twice the minimum, so (max - h) / min runs from 0 to 1. Over that range the
	 * title goes from 22 to 17, the subtitle alpha from 1 to 0, and the shade alpha from 0 to 255.
	 * With min 90px and max 180px, h = 135 gives title 19.5, subtitle alpha 0.5 and shade alpha
	 * 127.
	 */
	@Override
	public void onTopViewScroll(int dy) {

		ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
		layoutParams.height -= dy;

		int minHeight = DensityUtil.dpToPx(SubjectActivity.this, 45);
		int maxHeight = DensityUtil.dpToPx(SubjectActivity.this, 90);
		if (layoutParams.height < minHeight) {
			layoutParams.height = minHeight;
		}
		if (layoutParams.height > maxHeight) {
			layoutParams.height = maxHeight;
		}

		float titleSize = 22 - (float) (maxHeight - layoutParams.height) / minHeight * 5;
		mTvTitle.setTextSize(titleSize);
		float alpha = (float) (layoutParams.height - minHeight) / minHeight;
		ViewHelper.setAlpha(mTvSubTitle, alpha);

		// The edited params must be set back for the new height to be laid out.
		mTitleBar.setLayoutParams(layoutParams);

		// A new black drawable is made on each call, with its alpha rising as the bar shrinks.
		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.getPaint().setColor(getResources().getColor(R.color.black));
		int shadeAlpha = (int) ((float) (maxHeight - layoutParams.height) / minHeight * 255);
		shapeDrawable.setAlpha(shadeAlpha);
		mShadeView.setBackgroundDrawable(shapeDrawable);

	}

}
