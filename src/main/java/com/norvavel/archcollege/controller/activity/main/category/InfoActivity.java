/*
 * Shows a paged list of information entries under a title bar that resizes and fades as the sticky
 * layout's top view scrolls. Cached rows are read from the database while page 1 is fetched from
 * the server, and both feed the one list mArrInfo that the adapter is built on. Pull-to-refresh
 * restarts at page 1 and load-more asks for the next page, both through getInfoData. Its callbacks
 * append rows, stop the list indicators and store page 1 in the cache.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.InfoListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Info;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.StickyNavLayout;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class InfoActivity extends BaseActivity implements View.OnClickListener, StickyNavLayout.OnTopViewScrollListener, XRecyclerView.LoadingListener {

    public static final String TAG = "InfoActivity";
    private TextView mTvTitle, mTvSubTitle;
    private View mTitleBar, mShadeView;
    /**
     * Shared by the cache read, the server callbacks and the adapter; rows are only added or
     * cleared in place, never replaced by a new list.
     */
    ArrayList<Info> mArrInfo = new ArrayList<Info>();
    XRecyclerView  mRecyclerView;
    private InfoListAdapter mListAdapter;
    /**
     * Starts at 1, is reset to 1 on refresh, and goes up on load-more and back down when a later
     * page fails.
     */
    private int mCurrentPage = 1; //当前页数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_info);
        StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.idSticky);
        stickyNavLayout.setOnTopViewScrollListener(this);
        mTitleBar = findViewById(R.id.titlebar);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mShadeView = findViewById(R.id.vShade);
        mTvSubTitle = (TextView) findViewById(R.id.tvSubtitle);
        findViewById(R.id.ivBack).setOnClickListener(this);
        mRecyclerView = (XRecyclerView) findViewById(R.id.id_stickynavlayout_innerscrollview);

        // A null parent means the layout XML's own params are dropped, which is why full-width,
        // wrap-content params are set on the next line.
        View footerView =  View.inflate(this, R.layout.layout_load_more, null);   //加载更多布局
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(footerView);
        mRecyclerView.setPullRefreshEnabled(true);   //打开刷新功能
        mRecyclerView.setRefreshProgressStyle(22);   //加载动画
        mRecyclerView.setLoadingListener(this);
        //首先取缓存
        DbManager.execute(new DbManager.DbTask<ArrayList<Info>>() {
            @Override
            public ArrayList<Info> asyncRun() {
                return DataCacheDAO.getInstance().getInfo();
            }

            @Override
            public void onResult(ArrayList<Info> result) {
                // The cached rows fill the list the adapter holds while it is still empty.
                if (!mArrInfo.isEmpty())   // 服务器数据已先到，不用缓存覆盖
                    return;
                mArrInfo.addAll(result);
                updateListAdapter();
            }
        });

        // The server request is sent straight after the cache read is queued. If server rows
        // arrive first, onResult skips the cached rows because the list is no longer empty.
        mCurrentPage = 1;
        getInfoData(mCurrentPage,false);

    }

    /*
* @Title:getInfoData
* @Description:获取列表数据
* @param @param page
* @param @param isPullToRefresh
* @return void
*/
    private void getInfoData(final int page,final boolean isPullToRefresh) {

        HttpRequest request = new HttpRequest(InfoActivity.this);
        // Only the first, non-refresh load of page 1 sets the dialog flag. For example, a pull
        // refresh sends page=1 with the flag off.
        request.setM("information").setA("getIndex").setOpenDialog(page==1 && !isPullToRefresh)
                .addGetParams("page",String.valueOf(page));

        ServerApi.get(request, new HttpCallback() {

            @Override
            public void onNormal( HttpResult result) {
                ArrayList<Info> arrTemp = JsonAnalyer.getInfoData(result);
                // Nothing is appended or cached when the parse yields null or no rows.
                if(arrTemp == null || arrTemp.isEmpty()){
                    return;
                }
                mArrInfo.addAll(arrTemp);
                updateListAdapter();
                // Page 1 alone is saved to the cache, so rows from later pages never reach it.
                if(page == 1) {
                    DbManager.execute(new DbManager.DbTask<Object>() {
                        @Override
                        public Object asyncRun() {
                            DataCacheDAO.getInstance().setInfo(mArrInfo);
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onWrong( HttpResult result) {
                String errno = result.getErrno();
                // Error number "055" disables load-more; on page 1 it also makes sure the adapter
                // is attached though the list may be empty. Any other error number is ignored
                // here.
                if ("055".equals(errno)) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (page == 1) {
                        updateListAdapter();
                    }
                }
            }

            @Override
            public void onSuccess() {
                // For page 1 the shared list is emptied so cached or earlier rows are dropped, and
                // an existing adapter is told about the change.
                if(page == 1){
                    mArrInfo.clear();
                    if (mListAdapter != null) {
                        updateListAdapter();
                    }
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                        // Re-enables load-more, which a "055" response may have switched off, once
                        // the refresh is complete.
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                }else {
                    mRecyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onFail() {
                // Page 1 leaves mCurrentPage unchanged because it is already 1; only a pull
                // refresh needs its indicator stopped.
                if(page == 1){
                    if(isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                    }
                }else {
                    // Paired with the decrement below, which rolls back onLoadMore's increment: a
                    // failed page 4 sets mCurrentPage back to 3, so the next load-more requests
                    // page 4 again.
                    mRecyclerView.loadMoreComplete();
                    mCurrentPage--;   // 这一页没取到，下次再取
                }

            }
        });
    }

    /**
     * 显示列表数据
     */
    final void updateListAdapter() {
        // Only the first call creates the adapter and sets a vertical LinearLayoutManager; later
        // calls only call notifyDataSetChanged, so the list must already be updated.
        if (mListAdapter == null) {
            mListAdapter = new InfoListAdapter(InfoActivity.this, mArrInfo);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(llm);
            mRecyclerView.setAdapter(mListAdapter);

        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A positive distance lowers the title bar's height and a negative one raises it. The height
     * is clamped to the range of 45 dp to 90 dp, and every visual value below is derived from that
     * clamped height.
     */
    @Override
    public void onTopViewScroll(int distance) {
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        layoutParams.height -= distance;
        int normalHeight = DpUtils.dpToPx(this, 45); //非滑动高度
        int maxHeight = DpUtils.dpToPx(this, 90); //最大高度
        if (layoutParams.height < normalHeight) {
            layoutParams.height = normalHeight;
        }
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
        }

        // With clamped height h, the size is 22 − (90dp − h)/45dp × 5. At 90 dp the title is 22,
        // and at 45 dp it is 17.
        float titleSize = 22 - (float) (maxHeight - layoutParams.height) / normalHeight * 5;
        mTvTitle.setTextSize(titleSize);

        // The subtitle is fully shown at 90 dp (alpha 1) and hidden at 45 dp (alpha 0); halfway,
        // at 67.5 dp, it is 0.5.
        float alpha = (float) (layoutParams.height - normalHeight) / normalHeight;

        ViewHelper.setAlpha(mTvSubTitle, alpha);

        mTitleBar.setLayoutParams(layoutParams);

        ShapeDrawable titleDrawable = new ShapeDrawable();
        Paint paint = titleDrawable.getPaint();
        paint.setColor(getResources().getColor(R.color.app_style_tra));
        // The shade alpha runs the other way from the subtitle's: 0 at 90 dp, 255 at 45 dp and 127
        // at 67.5 dp, since (22.5/45) × 255 is truncated from 127.5.
        int shadeAlpha = (int) ((float) (maxHeight - layoutParams.height) / normalHeight * 255);
        titleDrawable.setAlpha(shadeAlpha);
        mShadeView.setBackgroundDrawable(titleDrawable);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh requests page 1 with the refresh flag set, so no dialog opens and
        // onSuccess ends the refresh indicator.
        mCurrentPage = 1;
        getInfoData(mCurrentPage,true);
    }

    @Override
    public void onLoadMore() {
        // The increment comes before the request so getInfoData asks for the next page; a failure
        // rolls it back.
        mCurrentPage++;
        getInfoData(mCurrentPage,false);
    }
}
