/*
 * Lists travel notes page by page: the cached first page is shown at once, then page 1 is
 * requested, pull-to-refresh reloads page 1, and reaching the footer requests the next page. One
 * request method handles all three cases, clearing the list and saving results to the cache for
 * page 1 and appending for later pages. mCurrentPage holds the last requested page and is stepped
 * back when a later page fails. The adapter is created on the first non-empty data and keeps the
 * same list, so after that the list is cleared and refilled, never replaced.
 */
package com.norvavel.archcollege;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonor.adapter.NoteListAdapter;
import com.norvonor.bean.ApiResponse;
import com.norvonor.bean.TravelNote;
import com.norvonor.cache.DataCache;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.FontUtil;
import com.norvonor.util.HttpClient;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.widget.CircleImageView2;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TravelNotesListActivity extends SwipeBackActivity implements View.OnClickListener, RefreshLoadListener {

	public static final String TAG = "TravelNotesListActivity";
	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	XRecyclerView mRecyclerView;	
	ArrayList<TravelNote> mArrNotes = new ArrayList<TravelNote>();
	NoteListAdapter mListAdapter;
	/**
	 * Reset to 1 on create and refresh, raised by load-more, and lowered again if that request
	 * fails.
	 */
	private int mCurrentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_notes_list);
		
		CircleImageView2 ivBack = (CircleImageView2) findViewById(R.id.iv_notes_back);
		ivBack.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red_bg)));
		ivBack.setOnClickListener(this);
		
		mRecyclerView = (XRecyclerView) findViewById(R.id.rv_note_list);

		View footerView = View.inflate(this, R.layout.layout_more, null);
		TextView tv = (TextView) footerView.findViewById(R.id.tv_more);
		FontUtil.applyDefaultFont(tv);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRecyclerView.addFooterView(footerView);
		
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setRefreshProgressStyle(22);
		
		mRecyclerView.setRefreshLoadListener(this);
		mRecyclerView.reset();
		
		// 从缓存中取
		mArrNotes = DataCache.getInstance().getTravelNotes();
		if(!mArrNotes.isEmpty())
			updateListAdapter();
		
		mCurrentPage = 1;
		getTravelNotesList(mCurrentPage, false);
	}
	
	/**
	 * Page 1 without a pull shows the dialog, so it appears on first open even when cached notes
	 * are already listed.
	 */
	private void getTravelNotesList(final int page, final boolean isPullToRefresh) {
		// 非下拉刷新，且第一页才显示对话框　 
		if(page == 1 && !isPullToRefresh)
			mLoadingDialog.show(this);
			
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", String.valueOf(page));
		
		HttpClient.request(ApiRequest.build("Travel", "history", params), new ResponseCallback() {					
			@Override
			public void onSuccess(String result) {
				// 第一页列表刷新前，先清除老数据
				if(page == 1) {
					// Old notes are cleared before the reply is checked, so a page-1 reply of
					// "055" or code "001" leaves the list empty.
					mArrNotes.clear();
					if (mListAdapter != null)
						updateListAdapter();
					// 下拉刷新才加载更多
					if(isPullToRefresh) {
						mRecyclerView.refreshComplete();
						// A refresh turns load-more back on, since an earlier end-of-data reply
						// may have switched it off.
						mRecyclerView.setLoadingMoreEnabled(true);
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					mRecyclerView.loadMoreComplete();
				}
				// Both this raw reply and the "001" code end paging by turning load-more off, but
				// only once an adapter exists.
				if("055".equals(result)) {
					if (mListAdapter != null) {
						mRecyclerView.setLoadingMoreEnabled(false);
					}
					return ;
				}
				
				// An empty reply adds nothing and leaves paging as it was.
				if(!TextUtils.isEmpty(result)) {
					ApiResponse response = ResponseParser.parse(result);
					// 没有更多数据了
					if("001".equals(response.getCode())) { 
						if (mListAdapter != null) {
							mRecyclerView.setLoadingMoreEnabled(false);
						}
						return ;
					}
					ArrayList<TravelNote> arrList = ResponseParser.parseTravelNotes(response);
					if(arrList != null && !arrList.isEmpty()) {
						mArrNotes.addAll(arrList);
						updateListAdapter();
						// 第一页数据，存缓存
						if(page == 1)
							DataCache.getInstance().saveTravelNotes(mArrNotes);
					}
				}
			}
			@Override
			public void onFail(String error) {
				if(page == 1) {
					if(isPullToRefresh) {
						mRecyclerView.refreshComplete();
					} else {
						mLoadingDialog.dismiss();
					}
				} else {
					mRecyclerView.loadMoreComplete();
					// E.g. if page 3 fails, the counter drops back to 2, so the next load-more
					// asks for page 3 again.
					mCurrentPage--;
				}
			}
		});
	}
	
	/**
	 * The first call attaches a vertical layout manager and an adapter bound to mArrNotes; later
	 * calls only notify that adapter of changes.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new NoteListAdapter(this, mArrNotes);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_notes_back: // 返回键
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		getTravelNotesList(mCurrentPage, true);
	}

	@Override
	public void onLoadMore() {
		// The page number is increased before the request is sent, and put back if it fails.
		mCurrentPage++;
		getTravelNotesList(mCurrentPage, false);
	}
}
