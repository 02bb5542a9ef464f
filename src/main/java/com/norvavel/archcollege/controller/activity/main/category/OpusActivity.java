/*
 * Shows a paged list of works, filtered by one of seven categories and drawn either as a
 * one-column list or a two-column staggered grid. onCreate starts a database read of cached works
 * and the first network page together. Both feed mArrOpus, the single list that every adapter
 * built by updateListAdapter wraps, so the screen changes when that list is changed and the
 * adapter is notified. Tab taps, pull-to-refresh and load-more all go through getOpusData, which
 * tracks the page in mCurrentPage and drops responses for a category that is no longer selected.
 * Scrolling the sticky top view resizes the title bar and fades its subtitle and shade.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.OpusListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Opus;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.StickyNavLayout;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class OpusActivity extends BaseActivity implements View.OnClickListener, StickyNavLayout.OnTopViewScrollListener, XRecyclerView.LoadingListener
{
    public static final String TAG = "OpusActivity";
    HorizontalScrollView mHsv;
    XRecyclerView mRecyclerView;
    OpusListAdapter mListAdapter;
    /**
     * Parallel to mArrType: the term id at index i is sent for the tab labelled mArrType[i], and
     * mCurrentTypeIndex indexes both arrays, so they must keep the same length and order.
     */
    private String[] mArrTypeId = {"2", "8", "10", "11", "9", "10693", "12"};
    private String[] mArrType = {"全部", "建筑", "室内", "景观", "规划", "艺术", "其他"};
    private View mTitleBar;
    private View mShadeView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private ImageView mIvSwitch;
    private LinearLayout mHsvLayout;
    /**
     * The one list every OpusListAdapter is built on; clearing or appending to it and then calling
     * updateListAdapter is how the rows change.
     */
    ArrayList<Opus> mArrOpus = new ArrayList<>();
    /**
     * Set to 1 on create, refresh and tab switch, raised before each load-more, and lowered again
     * when that page fails while its category is still selected.
     */
    private int mCurrentPage;    // 当前页
    /**
     * Tab views in mArrType order, so a tab's tag, its index here and its term id index all match.
     */
    private ArrayList<TextView> mArrTypeView = new ArrayList<>();
    private int mCurrentTypeIndex = 0;    // 当前数据类型
    private LayoutType mCurrentLayoutType = LayoutType.FLOW;    // 当前显示风格

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_opus);

        StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.idSticky);
        stickyNavLayout.setOnTopViewScrollListener(this);

        this.mTitleBar = findViewById(R.id.titlebar);
        this.mShadeView = findViewById(R.id.vShade);
        this.mTvTitle = (TextView) findViewById(R.id.tvTitle);
        this.mTvSubTitle = (TextView) findViewById(R.id.tvSubtitle);

        findViewById(R.id.ivBack).setOnClickListener(this);

        this.mIvSwitch = (ImageView) findViewById(R.id.ivRight);
        this.mIvSwitch.setOnClickListener(this);

        this.mHsv = (HorizontalScrollView) findViewById(R.id.id_stickynavlayout_centerview);
        this.mHsvLayout = (LinearLayout) findViewById(R.id.hsvLayout);
        this.mRecyclerView = (XRecyclerView) findViewById(R.id.id_stickynavlayout_innerscrollview);

        View view = View.inflate(this, R.layout.layout_load_more, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(view);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);

        // This read and the request started at the end of onCreate run at the same time, and
        // either may finish first.
        DbManager.execute(new DbManager.DbTask<ArrayList<Opus>>()
        {
            public ArrayList<Opus> asyncRun()
            {
                return DataCacheDAO.getInstance().getOpus();
            }

            public void onResult(ArrayList<Opus> result)
            {
                // The cached items fill mArrOpus, the list the adapter holds, only while the first
                // response has not filled the list yet.
                if (!mArrOpus.isEmpty())   // 服务器数据已先到，不用缓存覆盖
                    return;
                mArrOpus.addAll(result);
                updateListAdapter(false);
            }
        });

        // The tabs must exist before any switchDataType call, because that method indexes
        // mArrTypeView.
        setDataTypeView();

        this.mCurrentTypeIndex = 0;
        this.mCurrentPage = 1;
        // isTypeChanged is false because the list starts empty, so appending page 1 is enough.
        getOpusData(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
    }

    /**
     * 获取作品数据
     */
    private void getOpusData(boolean isTypeChanged, final String termId, final int page, final boolean isPullToRefresh)
    {
        // The loading dialog shows only for a first page that is not a pull-to-refresh, which
        // means the initial load and tab switches. termId and page are captured so that each
        // callback can tell which request it answers.
        HttpRequest request = new HttpRequest(this);
        request.setM("work").setA("getdatalist")
               .setOpenDialog(page == 1 && isPullToRefresh == false)
               .addGetParams("term_id", termId)
               .addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback()
        {
            public void onNormal(HttpResult result)
            {
                if (!termId.equals(mArrTypeId[mCurrentTypeIndex]))   // 已换了类型，不要旧类型的数据
                    return;
                ArrayList<Opus> arrData = JsonAnalyer.getOpusData(result);
                if (arrData != null)
                {
                    // A tab switch replaces the list even when the result is empty, so the old
                    // category's rows disappear. Otherwise an empty page changes nothing.
                    if (isTypeChanged)
                    {
                        mArrOpus.clear();
                        mArrOpus.addAll(arrData);
                        updateListAdapter(false);
                    }
                    else if (!arrData.isEmpty())
                    {
                        mArrOpus.addAll(arrData);
                        updateListAdapter(false);
                    }
                    // Only page 1 is written to the cache; the whole of mArrOpus at that moment is
                    // handed to the database task.
                    if (page == 1)
                    {
                        DbManager.execute(new DbManager.DbTask<Object>()
                        {
                            public Object asyncRun()
                            {
                                DataCacheDAO.getInstance().setOpus(mArrOpus);
                                return null;
                            }
                        });
                    }
                }
            }

            public void onWrong(HttpResult result)
            {
                if (!termId.equals(mArrTypeId[mCurrentTypeIndex]))   // 已换了类型
                    return;
                // Errno "001" turns load-more off. On page 1 the list is redrawn, since onSuccess
                // has already cleared it. Nothing changes while no adapter exists yet.
                if ("001".equals(result.getErrno()))
                {
                    if (mListAdapter != null)
                    {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }
                if (page == 1 && mListAdapter != null)
                {
                    updateListAdapter(false);
                }
            }

            @Override
            public void onSuccess()
            {
                // On page 1 the old rows are dropped and redrawn at once if an adapter exists. A
                // pull-to-refresh also stops the spinner and turns load-more back on after an
                // earlier end of list. Later pages only close the load-more footer.
                if (page == 1)
                {
                    mArrOpus.clear();
                    if (mListAdapter != null)
                    {
                        updateListAdapter(false);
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
                    // The page is rolled back only if the category is unchanged, because a tab
                    // switch has already reset it to 1.
                    if (termId.equals(mArrTypeId[mCurrentTypeIndex]))   // 这一页没取到，下次再取
                        mCurrentPage--;
                }
            }
        });
    }

    /**
     * 更新适配器
     */
    final void updateListAdapter(boolean isChangeLayoutType)
    {
        // A new adapter and layout manager are built when the style changed or no adapter exists
        // yet. Otherwise the existing adapter, which wraps mArrOpus, is only notified.
        if (isChangeLayoutType || this.mListAdapter == null)
        {
            if (mCurrentLayoutType == LayoutType.FLOW)
            {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // Carries the scroll position over from the grid, using the first visible position
                // of span 0, read into an array sized for the grid's two spans.
                if (mRecyclerView.getLayoutManager() != null
                        && mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)
                {
                    StaggeredGridLayoutManager slayoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
                    try
                    {
                        layoutManager.scrollToPosition(slayoutManager.findFirstVisibleItemPositions(new int[2])[0]);
                    }
                    catch (Exception e)
                    {
                    }
                }
                mRecyclerView.setLayoutManager(layoutManager);
            }
            if (mCurrentLayoutType == LayoutType.WATERFALL)
            {
                // The grid has two columns, and the list's first visible position is kept across
                // the switch.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
                if (mRecyclerView.getLayoutManager() != null
                        && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
                {
                    LinearLayoutManager llayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(llayoutManager.findFirstVisibleItemPosition());
                }
                mRecyclerView.setLayoutManager(layoutManager);
            }
            // The adapter also receives the layout type, so items are drawn for the chosen style.
            this.mListAdapter = new OpusListAdapter(this, mArrOpus, mCurrentLayoutType);
            mRecyclerView.setAdapter(this.mListAdapter);
        }
        else
        {
            this.mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设定数据来源类型视图
     */
    private void setDataTypeView()
    {
        for (int i = 0; i < mArrType.length; i++)
        {
            TextView tv = new TextView(this);
            Resources res = getResources();
            // Each tab is 55dp wide, and tabs after the first get a 10dp left margin. The first
            // tab starts highlighted to match mCurrentTypeIndex = 0.
            final int tvWidth = DpUtils.dpToPx(this, 55);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tvWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i == 0)
            {
                tv.setBackgroundColor(res.getColor(R.color.bg_f0));
            }
            else
            {
                params.setMargins(DpUtils.dpToPx(this, 10), 0, 0, 0);
            }
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(res.getColor(R.color.font_6));
            tv.setTextSize(15f);
            tv.setText(mArrType[i]);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Integer index = (Integer) v.getTag();
                    switchDataType(index);

                    // Scrolls so the tapped tab is centred in the visible strip, taken as
                    // screen_width minus 12dp on each side. With 1dp = 1px and a screen_width of
                    // 360, visibleWidth is 336 and tab 3 gives 165 + 30 + 12 - 168 + 27 - 10 = 56.
                    // Tab 0 gives -139, which is clamped to 0.
                    int visibleWidth = SpCache.loadInt("screen_width") - DpUtils.dpToPx(OpusActivity.this, 12) * 2;
                    int finalScrollToPx = index * tvWidth + index * DpUtils.dpToPx(OpusActivity.this, 10) + DpUtils
                            .dpToPx(OpusActivity.this, 12) - visibleWidth / 2 + tvWidth / 2 - DpUtils.dpToPx(OpusActivity.this, 10);
                    mHsv.smoothScrollTo(finalScrollToPx < 0 ? 0 : finalScrollToPx, 0);
                }
            });
            tv.setTypeface(FontTools.getHiraginoSans());
            mArrTypeView.add(tv);
            mHsvLayout.addView(tv);
        }
    }

    /**
     * 切换数据源
     */
    final void switchDataType(int typeIndex)
    {
        // Indices past the last tab are ignored. The old tab loses its highlight before
        // mCurrentTypeIndex moves. Then page 1 of the new category is fetched with isTypeChanged,
        // so it replaces the list, and load-more is re-enabled in case the old category had
        // reached its end.
        if (typeIndex <= mArrTypeView.size() - 1)
        {
            letViewScrollToTop(mRecyclerView);
            mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(Color.TRANSPARENT);
            mCurrentTypeIndex = typeIndex;
            mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(getResources().getColor(R.color.bg_f0));

            this.mCurrentPage = 1;
            mRecyclerView.setLoadingMoreEnabled(true);
            getOpusData(true, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
        }
    }

    @Override
    public void onTopViewScroll(int dy)
    {
        ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
        // A positive dy shrinks the title bar and a negative one grows it, within 45dp to 90dp.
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

        // The range is one minHeight wide, so (maxHeight - height) / minHeight runs from 0 at full
        // height to 1 when collapsed. This takes the title size from 22 to 17, the subtitle alpha
        // from 1 to 0 and the shade alpha from 0 to 255. Halfway, at 67.5dp, the values are 19.5,
        // 0.5 and 127.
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
            case R.id.ivRight :
                switchLayoutType();
                break;
            default :
                break;
        }
    }

    /**
     * 切换布局样式
     */
    private void switchLayoutType()
    {
        // Toggles between the two styles. The right-hand icon shows the style now in use, and the
        // adapter is rebuilt for it.
        mCurrentLayoutType = (mCurrentLayoutType == LayoutType.FLOW) ? LayoutType.WATERFALL : LayoutType.FLOW;
        this.mIvSwitch.setImageResource((mCurrentLayoutType == LayoutType.FLOW) ?
                R.drawable.icon_opus_flow : R.drawable.icon_opus_waterfall);
        updateListAdapter(true);
    }

    /**
     * FLOW is the one-column vertical list and WATERFALL the two-column staggered grid that
     * updateListAdapter builds.
     */
    public enum LayoutType
    {
        FLOW, WATERFALL
    }

    @Override
    public void onRefresh()
    {
        // Reloads page 1 of the current category without the dialog; onSuccess clears the rows and
        // stops the spinner.
        mCurrentPage = 1;
        getOpusData(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, true);
    }

    @Override
    public void onLoadMore()
    {
        // The page is raised before the request and rolled back in onFail if it does not load.
        this.mCurrentPage += 1;
        getOpusData(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
    }
}
