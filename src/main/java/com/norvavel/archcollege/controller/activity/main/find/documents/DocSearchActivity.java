/*
 * A book search screen: the typed query is sent to the server's "standardseek" module with the
 * "search" action and a page number, and the results fill a recycler list that loads more pages
 * from a footer. While the input box is empty, a swipe list of past queries is shown instead. The
 * history is read from a serialized file when the screen is created and rewritten after each
 * search or delete. search() resets paging before getData() runs; onLoadMore() advances the page.
 * switchShowView() picks which of the three areas is visible.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocActivityCommonListAdapter;
import com.norvavel.archcollege.model.adapter.DocSearchRecordListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocBookList;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeListView;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 书籍搜索：按书名或编号搜索，点击结果进入目录；输入框为空时显示搜索历史，左滑删除
 */
public class DocSearchActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener,
        AdapterView.OnItemClickListener {
    /**
     * File name under getFilesDir() used by both readObject and saveObject; renaming it leaves
     * earlier history unread.
     */
    private static final String RECORD_NAME = "doc_search_record";

    private EditText mEditText;
    TextView mTvBtnSearch;
    private XRecyclerView mRecyclerView;
    SwipeListView mRecordListView;
    private View mViewNoData;

    private DocActivityCommonListAdapter mAdapter;
    private DownloadManager downloadManager;
    /**
     * The result adapter is built on this same list object, so it must be cleared and filled in
     * place, never reassigned, or the adapter keeps showing the old list.
     */
    ArrayList<DocBook> mArrDocBook = new ArrayList<>();
    ArrayList<String> mArrRecord;
    /**
     * The last submitted query, kept apart from the box text so that load-more pages still use the
     * original query after the user edits the box.
     */
    String mSearchStr = "";
    /**
     * Page numbers are 1-based; page 1 replaces results and later pages append.
     */
    int mCurrentPage = 1;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_doc_search);
        // The download manager is handed to the result adapter, so downloads started from a result
        // row go to the folder set on the next line.
        downloadManager = DownloadService.getDownloadManager(this);
        downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_books/");

        mEditText = (EditText) findViewById(R.id.etSearch);
        mTvBtnSearch = (TextView) findViewById(R.id.tvSearch);
        mTvBtnSearch.setOnClickListener(this);
        findViewById(R.id.ivClear).setOnClickListener(this);
        mViewNoData = findViewById(R.id.tvNoData);

        mRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        // The footer view is the load-more indicator; pull-to-refresh is turned off, which is why
        // onRefresh() is empty.
        View foot = View.inflate(this, R.layout.layout_load_more, null);
        foot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(foot);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecordListView = (SwipeListView) findViewById(R.id.list);
        mRecordListView.setOnItemClickListener(this);
        // Unchecked cast of whatever was serialized under RECORD_NAME; a null result (no file yet)
        // falls back to an empty history.
        mArrRecord = (ArrayList<String>) SerializableUtils.readObject(getFilesDir().getAbsolutePath(), RECORD_NAME);
        if (mArrRecord == null)
            mArrRecord = new ArrayList<>();
        updateRecordAdapter();

        // 输入为空时按钮是"取消"，并显示搜索历史
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty case switches views; typing text does not show the result list,
                // which appears only when a search response arrives.
                if (TextUtils.isEmpty(s)) {
                    mTvBtnSearch.setText("取消");
                    switchShowView(VIEW_RECORD);
                } else {
                    mTvBtnSearch.setText("搜索");
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key takes the same path as the button; returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchOnClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                // Clearing the text fires the TextWatcher, which turns the button into "取消" and
                // brings the history list back.
                mEditText.setText("");
                break;
            case R.id.tvSearch:
                searchOnClick();
                break;
        }
    }

    /** 搜索按钮点击：输入为空时关闭页面 */
    private void searchOnClick() {
        String strContent = mEditText.getText().toString();
        // Three cases: "" closes the screen because the button then reads "取消"; "  " shows a
        // toast; " brick " searches for "brick".
        if (TextUtils.isEmpty(strContent)) {
            finish();
        } else if (TextUtils.isEmpty(strContent.trim())) {
            ToastUtils.toast("请输入搜索的内容");
        } else {
            search(strContent.trim());
        }
    }

    final void search(String content) {
        mSearchStr = content;
        // 历史记录新的在前，不重复
        mArrRecord.remove(content);
        mArrRecord.add(0, content);
        saveRecords();
        updateRecordAdapter();
        // Paging restarts, and load-more is turned back on because the previous query may have
        // reached its end and disabled it.
        mCurrentPage = 1;
        mRecyclerView.setLoadingMoreEnabled(true);
        getData(mCurrentPage);
    }

    /** 搜索书籍 */
    private void getData(final int page) {
        HttpRequest request = new HttpRequest(this);
        // The loading dialog opens only for page 1, so load-more requests do not block the screen.
        request.setM("standardseek").setA("search").setOpenDialog(page == 1)
                .addGetParams("content", mSearchStr)
                .addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onSuccess() {
                // For later pages the footer's loading state is ended here, not in onNormal or
                // onWrong.
                if (page != 1)
                    mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onNormal(HttpResult result) {
                DocBookList data = JsonAnalyer.getDocBookList(result);
                // A null parse result leaves the current list and view unchanged.
                if (data == null)
                    return;
                // Page 1 starts over: after a page 1 of 10 and a page 2 of 10, the list holds 20,
                // and a new search empties it first.
                if (page == 1)
                    mArrDocBook.clear();
                mArrDocBook.addAll(data.getDocBooks());
                updateListAdapter();
                // An empty list after parsing shows the no-data view instead of the list.
                switchShowView(mArrDocBook.isEmpty() ? VIEW_NO_DATA : VIEW_LIST);
            }

            @Override
            public void onWrong(HttpResult result) {
                // "055"：第一页为没有搜索结果，之后为没有更多
                if ("055".equals(result.getErrno())) {
                    if (page == 1) {
                        mArrDocBook.clear();
                        updateListAdapter();
                        ToastUtils.toast("没有搜索结果");
                        switchShowView(VIEW_NO_DATA);
                    } else {
                        // Stops further load-more calls for this query; the next search() turns
                        // them on again.
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and the request reuses mSearchStr.
        mCurrentPage++;
        getData(mCurrentPage);
    }

    final void updateListAdapter() {
        // The adapter is created once over mArrDocBook, and later calls only notify it of changes.
        if (mAdapter == null) {
            mAdapter = new DocActivityCommonListAdapter(this, mArrDocBook, downloadManager);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 每次新建适配器，删除后不留下滑开的行 */
    final void updateRecordAdapter() {
        // The delete callback receives an index into mArrRecord. It removes that entry, saves the
        // file and rebuilds the adapter, which clears any row left swiped open.
        mRecordListView.setAdapter(new DocSearchRecordListAdapter(this, mArrRecord, new OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                mArrRecord.remove(position);
                saveRecords();
                updateRecordAdapter();
            }
        }));
    }

    final void saveRecords() {
        SerializableUtils.saveObject(mArrRecord, getFilesDir().getAbsolutePath(), RECORD_NAME);
    }

    /** 点击历史记录：再搜一次 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the text fires the watcher, so the button reads "搜索". The cursor goes to the
        // end, and search() moves this record to the front of the history.
        String record = mArrRecord.get(position);
        mEditText.setText(record);
        mEditText.setSelection(record.length());
        search(record);
    }

    /**
     * View selectors for switchShowView(); any other value hides all three areas.
     */
    static final int VIEW_RECORD = 0;
    static final int VIEW_LIST = 1;
    static final int VIEW_NO_DATA = 2;

    /** 显示搜索历史、结果列表或无数据 */
    final void switchShowView(int which) {
        // Each area is visible only for its own selector, so at most one of the three shows at a
        // time.
        mRecordListView.setVisibility(which == VIEW_RECORD ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(which == VIEW_LIST ? View.VISIBLE : View.GONE);
        mViewNoData.setVisibility(which == VIEW_NO_DATA ? View.VISIBLE : View.GONE);
    }

    /**
     * 搜索历史删除回调, 在列表适配器中回调
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }
}
