/*
 * Lets the user search either articles or books, with the mode read once from the "type" intent
 * extra. Tapping the button with an empty box closes the screen; otherwise it sends a paged GET
 * request for the typed text. The first page replaces the backing list and shows either the list
 * or the no-data view. Later pages are requested when the adapter asks to load more, and they are
 * appended to the same list. The adapter is built on the first non-empty result and after that is
 * only notified. A fresh search and its load-more calls share mCurrentPage and mSearchStr, and
 * tapping a row opens a detail screen.
 */
package com.norvavel.archcollege.controller.activity.artice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.category.SubjectDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocCatalogueActivity;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter.OnLoadMoreListener;
import com.norvavel.archcollege.model.adapter.SearchArticeListAdapter;
import com.norvavel.archcollege.model.adapter.SearchBookAdapter;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocBookList;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.sapi.http.HttpResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 搜索页面
 * {@link #TYPE_ARTICE} 搜索文章<br/>
 * {@link #TYPE_BOOK} 搜索书籍<br/>
 */
public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	public static final String TAG = "SearchActivity";
	/**
	 * The two search modes. Any other "type" extra matches no branch, so no request is sent and no
	 * adapter is built.
	 */
	public static final int TYPE_ARTICE = 0x01;
	public static final int TYPE_BOOK = 0x02;

	// View
	private EditText mEditText;
	TextView mTvBtnSearch;
	ImageView mIvClear;
	ListView mListView;
	private View mViewNoData;

	// var
	private int mCurrentType = TYPE_ARTICE;
	/**
	 * Created by the first non-empty search result as the adapter for the current mode. It stays
	 * null until then, so the callbacks check it before use.
	 */
	LoadMoreAdapter mListAdapter;
	LoadDialog mLoadDialog = LoadDialog.getInstance();
	/**
	 * Query of the last search that was started. Load-more requests reuse it rather than the box's
	 * current text, so editing the box does not change the query for the next page.
	 */
	String mSearchStr = "";
	/**
	 * One-based page number of the last request sent. A fresh search resets it to 1 and each
	 * load-more adds one, so a first search asks for page 1 and two load-mores then ask for pages
	 * 2 and 3.
	 */
	private int mCurrentPage = 1;
	/**
	 * One backing list per mode is handed to the adapters. The lists are cleared and refilled in
	 * place, so the adapter keeps seeing the same list object.
	 */
	ArrayList<HomeInfo> mArrHomeInfo = new ArrayList<HomeInfo>();
	ArrayList<DocBook> mArrDocBook = new ArrayList<DocBook>();

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Read before the views are set up because the hint below depends on it. A missing extra
		// gives article search.
		mCurrentType = getIntent().getIntExtra("type", TYPE_ARTICE);

		mEditText = (EditText) findViewById(R.id.edittext);
		if (mCurrentType == TYPE_BOOK) {
			mEditText.setHint("输入书名或编号");
		}
		mTvBtnSearch = (TextView) findViewById(R.id.button);
		// The button reads as cancel. searchOnClick decides between closing and searching by
		// whether the box is empty.
		mTvBtnSearch.setText("取消");
		mIvClear = (ImageView) findViewById(R.id.clear);
		mListView = (ListView) findViewById(R.id.listview);
		mViewNoData = findViewById(R.id.no_data);

		mListView.setOnItemClickListener(this);
		mEditText.setTypeface(FontTools.getHiraginoSans());
		mTvBtnSearch.setTypeface(FontTools.getHiraginoSans());
		TextView tvText = (TextView) findViewById(R.id.hot);
		tvText.setTypeface(FontTools.getHiraginoSans());

		mTvBtnSearch.setOnClickListener(this);
		mIvClear.setOnClickListener(this);

		// 文本输入改变
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clear:
			mEditText.setText("");
			break;
		case R.id.button:
			searchOnClick();
			break;
		default:
			break;
		}
	}

	/** 搜索按钮点击 */
	private void searchOnClick() {
		// An empty box closes the screen, and text that is only spaces shows a toast. Anything
		// else starts page 1 in the current mode, untrimmed, so "  brick" is sent with its leading
		// spaces.
		String strContent = mEditText.getText().toString();
		if (TextUtils.isEmpty(strContent)) {
			// 取消
			finish();
		}
		else {
			// 搜索
			if (TextUtils.isEmpty(strContent.trim())) {
				ToastUtils.toast("请输入搜索的内容");
				return;
			}
			// Saved before the request so that load-more pages use the same query.
			mSearchStr = strContent;
			if (mCurrentType == TYPE_ARTICE) {
				searchArtice(false, strContent);
			}
			else if (mCurrentType == TYPE_BOOK) {
				searchBook(false, strContent);
			}
		}
	}

	/** 搜索文章 */
	final void searchArtice(final boolean isLoadMore, final String strContent) {
		// Only a fresh search shows the loading dialog, so only a fresh search dismisses it in
		// onSuccess or onFail. Load-more runs without a dialog.
		if (!isLoadMore) {
			mCurrentPage = 1;
			mLoadDialog.showDialog(this);
		}
		else {
			mCurrentPage++;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", String.valueOf(mCurrentPage));
		params.put("content", strContent);
		HttpRequest request = new HttpRequest(this).setM("seek").setA("getseekresult").setGetParams(params).setOpenDialog(false);
		ServerApi.get(request, new HttpCallback() {

			@Override
			public void onSuccess() {
				if (!isLoadMore) {
					mLoadDialog.dismissDialog();
				}
			}

			@Override
			public void onWrong(HttpResult result) {
				// The errno "055" means no results. On a fresh search it shows the no-data
				// view. On load-more it turns off further loading, and the current list stays as
				// it is.
				if ("055".equals(result.getErrno())) {
					if (isLoadMore) {
						if (mListAdapter != null) {
							// Stops the adapter from asking for more pages. The next fresh search
							// with results turns it back on.
							mListAdapter.setLoadMore(false);
						}
					}
					else {
						ToastUtils.toast("没有搜索结果");
						// The jump to the top is posted to the list's queue, so it runs after the
						// list's pending work.
						mListView.post(new Runnable() {

							@Override
							public void run() {
								// 跳到顶部
								mListView.setSelection(0);
							}
						});
						switchShowView(false);
					}
					return;
				}
			}

			@Override
			public void onNormal(HttpResult result) {
				if (result.getResult() != null) {
					ArrayList<HomeInfo> arrList = JsonAnalyer.getSearchInfo(result);
					// If the reply can't be parsed, the list and views are left untouched. A
					// reply without a result is ignored the same way.
					if (arrList == null) {
						//  转化出错
					}
					else {
						if (!isLoadMore) {
							mListView.post(new Runnable() {

								@Override
								public void run() {
									// 跳到顶部
									mListView.setSelection(0);
								}
							});
							// An empty first page leaves the old entries in mArrHomeInfo but hides
							// them behind the no-data view.
							if (!arrList.isEmpty()) {
								mArrHomeInfo.clear();
								mArrHomeInfo.addAll(arrList);
								if (mListAdapter != null) {
									// Turns load-more back on, since an earlier search may have
									// turned it off after a "055" reply.
									mListAdapter.setLoadMore(true);	// 新的搜索重新开启加载更多
								}
								updateListAdapter();
								switchShowView(true);
							}
							else {
								// 调出无数据界面
								switchShowView(false);
							}
						}
						else {
							// An empty later page changes nothing, and load-more stays enabled.
							if (!arrList.isEmpty()) {
								mArrHomeInfo.addAll(arrList);
								updateListAdapter();
							}
						}
					}
				}
			}

			@Override
			public void onFail() {
				if (!isLoadMore) {
					mLoadDialog.dismissDialog();
				}
			}
		});
	}

	/** 搜索书籍 */
	final void searchBook(final boolean isLoadMore, final String strContent) {
		// Same flow as searchArtice, but it calls a different endpoint and fills mArrDocBook from
		// a parsed DocBookList.
		if (!isLoadMore) {
			mCurrentPage = 1;
			mLoadDialog.showDialog(this);
		}
		else {
			mCurrentPage++;	
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("content", strContent);
		params.put("page", String.valueOf(mCurrentPage));
		HttpRequest request = new HttpRequest(this).setM("standardseek").setA("search").setGetParams(params).setOpenDialog(false);
		ServerApi.get(request, new HttpCallback() {

			@Override
			public void onSuccess() {
				if (!isLoadMore) {
					mLoadDialog.dismissDialog();
				}
			}

			@Override
			public void onWrong(HttpResult result) {
				if ("055".equals(result.getErrno())) {
					if (isLoadMore) {
						if (mListAdapter != null) {
							mListAdapter.setLoadMore(false);
						}
					}
					else {
						ToastUtils.toast("没有搜索结果");
						mListView.post(new Runnable() {

							@Override
							public void run() {
								// 跳到顶部
								mListView.setSelection(0);
							}
						});
						switchShowView(false);
					}
					return;
				}
			}

			@Override
			public void onNormal(HttpResult result) {
				if (result.getResult() != null) {
					DocBookList bookList = JsonAnalyer.getDocBookList(result);
					// A null DocBookList is handled the same way as a parse error: nothing
					// changes.
					ArrayList<DocBook> arrList = bookList == null ? null : bookList.getDocBooks();
					if (arrList == null) {
						//  转化出错
					}
					else {
						if (!isLoadMore) {
							mListView.post(new Runnable() {
	
								@Override
								public void run() {
									// 跳到顶部
									mListView.setSelection(0);
								}
							});
							if (!arrList.isEmpty()) {
								mArrDocBook.clear();
								mArrDocBook.addAll(arrList);
								if (mListAdapter != null) {
									mListAdapter.setLoadMore(true);	// 新的搜索重新开启加载更多
								}
								updateListAdapter();
								// 显示列表
								switchShowView(true);
							}
							else {
								// 调出无数据界面
								switchShowView(false);
							}
						} // if
						else {
							if (!arrList.isEmpty()) {
								mArrDocBook.addAll(arrList);
								updateListAdapter();
							}
						}
					} // else
				} // if (result.getResult() != null)
			}

			@Override
			public void onFail() {
				if (!isLoadMore) {
					mLoadDialog.dismissDialog();
				}
			}
		});
	}

	/** 显示列表或无数据界面 */
	final void switchShowView(boolean showList) {
		// After each call, exactly one of the list and the no-data view is visible.
		if (showList) {
			mListView.setVisibility(View.VISIBLE);
			mViewNoData.setVisibility(View.GONE);
		}
		else {
			mListView.setVisibility(View.GONE);
			mViewNoData.setVisibility(View.VISIBLE);
		}
	}

	/** 更新列表适配器 */
	final void updateListAdapter() {
		// The adapter class is fixed by mCurrentType when it is first created. Its load-more
		// listener calls back into the matching search method with mSearchStr, so the adapter
		// drives paging.
		if (mListAdapter == null) {
			if (mCurrentType == TYPE_ARTICE) {
				mListAdapter = new SearchArticeListAdapter(this, mArrHomeInfo,
						new OnLoadMoreListener() {
					
							@Override
							public void onLoadMore() {
								searchArtice(true, mSearchStr);
							}
				});
			}
			else if (mCurrentType == TYPE_BOOK) {
				mListAdapter = new SearchBookAdapter(this, mArrDocBook,
						new OnLoadMoreListener() {
					
							@Override
							public void onLoadMore() {
								searchBook(true, mSearchStr);
							}
				});
			}
			mListView.setAdapter(mListAdapter);
		}
		else {
			// Later calls only refresh, because the adapter holds the same list objects that were
			// just changed.
			mListAdapter.notifyDataSetChanged();
		}
	}

	/** 列表项点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCurrentType == TYPE_ARTICE) {
			// Article rows are routed by the adapter's view type. Types 1 and 3 open
			// ArticleDetailsActivity with a type extra of 1001 or 1002, type 2 opens
			// SubjectDetailsActivity, and any other type opens nothing. The position indexes
			// mArrHomeInfo directly.
			int itemViewType = mListAdapter.getItemViewType(position);
			if (itemViewType == 3 ||
					itemViewType == 1) {
				Intent intent = new Intent(this, ArticleDetailsActivity.class);
				intent.putExtra("id", mArrHomeInfo.get(position).getId());
				if (itemViewType == 1) {
					intent.putExtra("type", 1001);
				}
				else {
					intent.putExtra("type", 1002);
				}
				startActivity(intent);
			}
			if (itemViewType == 2) {
				Intent intent = new Intent(this, SubjectDetailsActivity.class);
				intent.putExtra("id", mArrHomeInfo.get(position).getId());
				startActivity(intent);
			}
		}
		else if (mCurrentType == TYPE_BOOK) {
			// Positions at or past the book list's size open nothing.
			if (position >= mArrDocBook.size()) return;
			Intent intent = new Intent(this, DocCatalogueActivity.class);
			// The whole DocBook is passed as an extra, so it must be a type an Intent can carry.
			intent.putExtra("bookObject", mArrDocBook.get(position));
			startActivity(intent);
		}
	}
}
