/*
 * Shows a paged, single-column list of subjects with pull-to-refresh and load-more. onCreate
 * starts a read of the cached subjects and a request for page 1 together. Both add to mArrSubject,
 * the list wrapped by the adapter that updateListAdapter builds once, so later changes are made on
 * that list and then notified. The page number lives in mCurrentPage. Scrolling the sticky top
 * view collapses the title bar the same way OpusActivity does.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.SubjectListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.StickyNavLayout;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class SubjectActivity extends BaseActivity implements View.OnClickListener, StickyNavLayout.OnTopViewScrollListener, XRecyclerView.LoadingListener
{
    public static final String TAG = "SubjectActivity";
    XRecyclerView mRecyclerView;
    SubjectListAdapter mListAdapter;
    private View mTitleBar;
    private View mShadeView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    /**
     * Shared with the adapter; cleared in onSuccess for page 1 and appended to in onNormal.
     */
    ArrayList<Subject> mArrSubject = new ArrayList<>();
    /**
     * Reset to 1 on create and refresh, raised before each load-more, and lowered when that load
     * fails.
     */
    private int mCurrentPage;    // 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_subject);

        StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.idSticky);
        stickyNavLayout.setOnTopViewScrollListener(this);

        this.mTitleBar = findViewById(R.id.titlebar);
        this.mTvTitle = (TextView) findViewById(R.id.tvTitle);
        this.mTvSubTitle = (TextView) findViewById(R.id.tvSubtitle);
        this.mShadeView = findViewById(R.id.vShade);

        findViewById(R.id.ivBack).setOnClickListener(this);

        this.mRecyclerView = (XRecyclerView) findViewById(R.id.id_stickynavlayout_innerscrollview);

        View view = View.inflate(this, R.layout.layout_load_more, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(view);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);

        // This read runs at the same time as the request started at the end of onCreate.
        DbManager.execute(new DbManager.DbTask<ArrayList<Subject>>()
        {
            public ArrayList<Subject> asyncRun()
            {
                return DataCacheDAO.getInstance().getSubject();
            }

            public void onResult(ArrayList<Subject> result)
            {
                // The cached items fill mArrSubject, the list the adapter holds, only while the
                // first response has not filled the list yet.
                if (!mArrSubject.isEmpty())   // 服务器数据已先到，不用缓存覆盖
                    return;
                mArrSubject.addAll(result);
                updateListAdapter();
            }
        });

        this.mCurrentPage = 1;
        getSubjectData(mCurrentPage, false);
    }

    /**
     * 获取专题数据
     */
    private void getSubjectData(final int page, final boolean isPullToRefresh)
    {
        // The loading dialog shows only for a first page that is not a pull-to-refresh, which here
        // means the initial load.
        HttpRequest request = new HttpRequest(this);
        request.setM("subject").setA("getSubject")
               .setOpenDialog(page == 1 && isPullToRefresh == false)
               .addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback()
        {
            public void onNormal(HttpResult result)
            {
                // A null parse result leaves the list and load-more untouched.
                ArrayList<Subject> arrData = JsonAnalyer.getSubjectData(result);
                if (arrData != null)
                {
                    // A non-empty page is appended, and for page 1 the whole list is then written
                    // to the cache. An empty page turns load-more off, but only once an adapter
                    // exists.
                    if (!arrData.isEmpty())
                    {
                        mArrSubject.addAll(arrData);
                        updateListAdapter();
                        if (page == 1)
                        {
                            DbManager.execute(new DbManager.DbTask<Object>()
                            {
                                public Object asyncRun()
                                {
                                    DataCacheDAO.getInstance().setSubject(mArrSubject);
                                    return null;
                                }
                            });
                        }
                    }
                    else
                    {
                        if (mListAdapter != null)
                        {
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                }
            }

            public void onWrong(HttpResult result)
            {
                // An errno of "055" also ends load-more, under the same adapter check.
                if ("055".equals(result.getErrno()))
                {
                    if (mListAdapter != null)
                    {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }
            }

            @Override
            public void onSuccess()
            {
                // Page 1 drops the old rows and redraws if an adapter exists. A pull-to-refresh
                // also stops the spinner and re-enables load-more after an earlier end of list.
                // Other pages only close the footer.
                if (page == 1)
                {
                    mArrSubject.clear();
                    if (mListAdapter != null)
                    {
                        updateListAdapter();
                    }
                    if (isPullToRefresh)
                    {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                }
                else
                {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFail()
            {
                // A failed first page keeps the rows already shown.
                if (page == 1)
                {
                    if (isPullToRefresh)
                    {
                        mRecyclerView.refreshComplete();
                    }
                }
                else
                {
                    mRecyclerView.loadMoreComplete();
                    // There is no category to check here, so a failed later page is always rolled
                    // back.
                    mCurrentPage--;   // 这一页没取到，下次再取
                }
            }
        });
    }

    /**
     * 更新适配器
     */
    final void updateListAdapter()
    {
        // Only the first call builds the adapter and a vertical LinearLayoutManager; later calls
        // notify the same adapter.
        if (mListAdapter == null)
        {
            mListAdapter = new SubjectListAdapter(this, mArrSubject);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mListAdapter);
        }
        else
        {
            this.mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopViewScroll(int dy)
    {
        ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
        lp.height -= dy;

        final int minHeight = DpUtils.dpToPx(this, 45);
        final int maxHeight = DpUtils.dpToPx(this, 90);

        if (lp.height < minHeight)
        {
            lp.height = minHeight;
        }
        if (lp.height > maxHeight)
        {
            lp.height = maxHeight;
        }

        // Same mapping as in OpusActivity.onTopViewScroll: the height is clamped to 45dp to 90dp,
        // and at 67.5dp the title is 19.5, the subtitle alpha is 0.5 and the shade alpha is 127.
        float titleSize = 22f - ((float) (maxHeight - lp.height) / minHeight) * 5f;
        this.mTvTitle.setTextSize(titleSize);
        float alpha = ((float) (lp.height - minHeight) / minHeight);
        ViewHelper.setAlpha(mTvSubTitle, alpha);
        mTitleBar.setLayoutParams(lp);

        // 遮罩
        ShapeDrawable bgShade = new ShapeDrawable();
        bgShade.getPaint().setColor(getResources().getColor(R.color.app_style_tra));
        bgShade.setAlpha((int) (((float) (maxHeight - lp.height) / minHeight) * 255.0f));
        mShadeView.setBackgroundDrawable(bgShade);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivBack :
                finish();
                break;
            default :
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Reloads page 1 without the dialog; onSuccess clears the rows and stops the spinner.
        mCurrentPage = 1;
        getSubjectData(mCurrentPage, true);
    }

    @Override
    public void onLoadMore()
    {
        // The page is raised first, and onFail lowers it again if the page does not load.
        this.mCurrentPage += 1;
        getSubjectData(mCurrentPage, false);
    }
}
