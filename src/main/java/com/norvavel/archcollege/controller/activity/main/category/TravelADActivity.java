/*
 * Lists travel ads in a paged, pull-to-refresh list and shows cached ads while page 1 loads from
 * the server. onCreate builds the list, starts a database read of the cache and requests page 1.
 * onRefresh and onLoadMore set mCurrentPage and then call getTravelAdData. The cache result and
 * the server pages all land in mArrTravelAd, the list the adapter holds, and after a non-empty
 * page 1 that list is written back to the cache. Errno "055" switches loading-more off, and a
 * refresh switches it back on.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.TravelAdListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.TravelAd;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class TravelADActivity extends BaseActivity implements View.OnClickListener,XRecyclerView.LoadingListener{

    public static final String TAG = TravelADActivity.class.getSimpleName();


    XRecyclerView mRecyclerView;
    private TravelAdListAdapter mListAdapter;

    /**
     * Page last requested: onLoadMore raises it before the request, and onFail on a later page
     * lowers it again.
     */
    private int mCurrentPage = 1;

    /**
     * Shared by the adapter, the cache read and the cache write; every update is made to this list
     * in place.
     */
    ArrayList<TravelAd> mArrTravelAd = new ArrayList<TravelAd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_travel_ad);

        initUi();

        // Cached ads are read through DbManager.execute. onResult fills mArrTravelAd, the list the
        // adapter holds, with them while it is empty, then builds or refreshes the list.
        DbManager.execute(new DbManager.DbTask<ArrayList<TravelAd>>() {
            @Override
            public ArrayList<TravelAd> asyncRun() {
                return DataCacheDAO.getInstance().getTravelAd();
            }

            @Override
            public void onResult(ArrayList<TravelAd> arrayList) {
                if (!mArrTravelAd.isEmpty())   // 服务器数据已先到，不用缓存覆盖
                    return;
                mArrTravelAd.addAll(arrayList);
                updateListAdapter();
            }
        });
        // The cache read and this request run at the same time, and whichever fills mArrTravelAd
        // first wins the first display.
        mCurrentPage = 1;
        getTravelAdData(mCurrentPage, false);
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.list);
        View loadMoreView = View.inflate(this, R.layout.layout_load_more, null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(loadMoreView);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);

    }

    private void getTravelAdData(final int page, final boolean isPullToRefresh){
        HttpRequest httpRequest = new HttpRequest(this);
        // Same request shape as the subject list but with no subject filter. The dialog shows only
        // on a first load that is not a pull.
        httpRequest.setM("extension").setA("getextension").setOpenDialog(page == 1 && !isPullToRefresh).addGetParams("page", String.valueOf(page));

        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                ArrayList<TravelAd> arrayList = JsonAnalyer.getTravelAd(httpResult);
                if(arrayList != null && !arrayList.isEmpty()){
                    mArrTravelAd.addAll(arrayList);
                    updateListAdapter();
                    // Only page 1 triggers a cache write, which hands the whole mArrTravelAd to
                    // the background task; onCreate reads that cache the next time it runs.
                    if(page == 1){
                        DbManager.execute(new DbManager.DbTask<Object>() {
                            @Override
                            public Object asyncRun() {
                                DataCacheDAO.getInstance().setTravelAd(mArrTravelAd);
                                return null;
                            }
                        });
                    }
                }
            }

            @Override
            public void onWrong(HttpResult httpResult) {
                // Errno "055" turns loading-more off, and on page 1 builds the list even when it
                // is empty. Other error codes leave mCurrentPage unchanged.
                if("055".equals(httpResult.getErrno())){
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if(page == 1){
                        updateListAdapter();
                    }
                }
            }

            @Override
            public void onSuccess() {
                // On page 1 the cached or earlier ads are emptied so the list starts again; an
                // existing adapter is notified of this.
                if(page == 1){
                    mArrTravelAd.clear();
                    if(mListAdapter != null){
                        updateListAdapter();
                    }
                    if(isPullToRefresh){
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                }else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFail() {
                // A failed page 1 keeps the cached ads on screen and only closes the pull
                // indicator.
                if(page == 1){
                    if(isPullToRefresh){
                        mRecyclerView.refreshComplete();
                    }
                }else {
                    mRecyclerView.loadMoreComplete();
                    mCurrentPage--;   // 这一页没取到，下次再取
                }
            }
        });
    }

    /**
     * The first call sets up the layout manager and adapter over mArrTravelAd, with no header
     * view; later calls only notify.
     */
    final void updateListAdapter(){
        if(mListAdapter == null){
            mListAdapter = new TravelAdListAdapter(this,mArrTravelAd);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mListAdapter);
        }else{
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        getTravelAdData(mCurrentPage,true);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, and lowered again by onFail if that page fails.
        mCurrentPage ++;
        getTravelAdData(mCurrentPage,false);
    }
}
