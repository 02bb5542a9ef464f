package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.TravelNotesListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.TravelNote;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.view.widget.CircleImageView2;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 类的描述: 游记列表（历史游记）
 */
public class TravelNotesListActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    public static final String TAG = "TravelNotesListActivity";

    XRecyclerView mRecyclerView;
    ArrayList<TravelNote> mArrNotes = new ArrayList<>();
    /**
     * Page number of the next request. Page 1 means a fresh list that replaces the current one and
     * is written to the cache.
     */
    private int mCurrentPage = 1;//默认游记页数

    private TravelNotesListAdapter mListAdapter;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();//右滑返回
        setContentView(R.layout.activity_travel_notes_list);
        initUi();
        //获取本地缓存的游记列表，异步线程从数据库取数据放到主线程使用
        DbManager.execute(new DbManager.DbTask<ArrayList<TravelNote>>() {

            @Override
            public ArrayList<TravelNote> asyncRun() {
                return DataCacheDAO.getInstance().getTravelNote();
            }

            @Override
            public void onResult(ArrayList<TravelNote> result) {
                // The cached notes are shown only when the server has not answered yet. The adapter
                // is built only when the cache holds notes, so an empty cache leaves the list unset
                // until the server replies.
                if (mListAdapter == null && !result.isEmpty()) {
                    mArrNotes.addAll(result);
                    //更新列表
                    updateListAdapter();
                }
            }
        });
        //从服务器获取数据
        mCurrentPage = 1;
        // Page 1 with isRefresh false shows the loading dialog. A pull-down refresh does not.
        getTravelNotesList(mCurrentPage, false);
    }

    /**
     * 初始化控件
     */
    private void initUi() {
        //返回按钮
        CircleImageView2 civ = (CircleImageView2) findViewById(R.id.civ);
        civ.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.app_style_tra)));//设置为旅行样式颜色
        civ.setOnClickListener(this);

        //下拉列表
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        //上拉加载的底部
        View footView = View.inflate(this, R.layout.layout_load_more, null);
        // The footer spans the width and is as tall as its content.
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(footView);
        //设置刷新加载列表样式
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);
        //下拉刷新头部
        mRecyclerView.setAppStyleRefreshHeader();
    }

    /**
     * 从服务器请求数据
     */
    private void getTravelNotesList(final int page, final boolean isRefresh) {
        HttpRequest request = new HttpRequest(this);
        request.setM("Travel").setA("history")
                .setOpenDialog(page == 1 && !isRefresh)//下拉刷新时，加载圈并不转动
                .addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onSuccess() {
                // Clearing on page 1 makes the new page replace the old list instead of being
                // appended, and the list is told at once. A refresh also turns load-more back on
                // after a "055" answer switched it off.
                if (page == 1) {
                    mArrNotes.clear();
                    updateListAdapter();
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onNormal(HttpResult httpResult) {
                ArrayList<TravelNote> arrNotes = JsonAnalyer.getAllTravelNotes(httpResult);
                // A null or empty page leaves the list and the cache unchanged.
                if (arrNotes != null && !arrNotes.isEmpty()) {
                    mArrNotes.addAll(arrNotes);//添加到列表中
                    updateListAdapter();
                    // Only the first page is cached, so the offline list holds the newest notes.
                    if (page == 1) {
                        //缓存到数据库
                        DbManager.execute(new DbManager.DbTask<Object>() {
                            @Override
                            public Object asyncRun() {
                                DataCacheDAO.getInstance().setTravelNote(mArrNotes);//游记
                                return null;
                            }
                        });
                    }
                }
            }

            @Override
            public void onWrong(HttpResult httpResult) {
                // Errno "055" is read as no more data. Load-more stays off until a refresh enables
                // it again.
                if ("055".equals(httpResult.getErrno())) {//已经无数据了
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (page == 1) {
                        // On page 1 this draws the list even when no notes came back, so the empty
                        // state is shown.
                        updateListAdapter();//更新最后一页，空数据列表
                    }
                }
            }

            @Override
            public void onFail() {
                // On failure the refresh or load-more indicator is ended and a failed next page is
                // asked for again by the next load-more. The list keeps its current content.
                if (page == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                    mCurrentPage--;
                }
            }
        });
    }

    /**
     * 更新列表
     */
    final void updateListAdapter() {
        // The first call creates the adapter over mArrNotes and attaches a vertical layout
        // manager. Later calls only notify it of changes.
        if (mListAdapter == null) {
            mListAdapter = new TravelNotesListAdapter(this, mArrNotes);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the reply replaces the list instead of extending it.
        mCurrentPage = 1;//重置当前加载的页数
        getTravelNotesList(mCurrentPage, true);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting it.
        mCurrentPage++;
        getTravelNotesList(mCurrentPage, false);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ://返回
                finish();
                break;
            default:
                break;
        }
    }

}
