/*
 * Shows a paged list of data items filtered by type, with a row of type tabs and a title bar that
 * shrinks as the header scrolls away. onCreate builds the tabs, shows cached rows from the local
 * database, and requests page 1 of the first type. Tab taps go through switchDataType, and
 * pull-to-refresh and load-more go through onRefresh and onLoadMore, all ending in getDataContent.
 * Every path edits the single list mArrDataContent in place and redraws it through
 * updateListAdapter. The request callbacks compare their captured type id and page with
 * mCurrentTypeIndex and mCurrentPage to drop stale responses and roll back failed pages.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DataListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Data;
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

/*资料Activity - 按类型显示资料列表
 */
public class DataActivity extends BaseActivity implements View.OnClickListener, StickyNavLayout.OnTopViewScrollListener, XRecyclerView.LoadingListener {

    public static final String TAG = DataActivity.class.getSimpleName();

    //---------顶部TitleBar---------
    private View mTitleBar;
    /**
     * This overlay's background alpha is raised by onTopViewScroll as the title bar shrinks.
     */
    private View mShadeView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;

    //---------下方Tab选项栏---------
    HorizontalScrollView mHsv;
    /**
     * Holds the tab TextViews inside mHsv, in the same order as mArrType.
     */
    private LinearLayout mHsvLayout;

    //---------Item列表---------
    XRecyclerView mRecyclerView;   //  资料列表控件
    /**
     * Created lazily by updateListAdapter. While it is null the list has never been shown, and
     * onWrong and onSuccess check for that before redrawing.
     */
    DataListAdapter mListAdapter;
    /**
     * This is the one list the adapter wraps. The code only clears and appends to it and never
     * replaces it, so the adapter always sees the current rows.
     */
    ArrayList<Data> mArrDataContent = new ArrayList<Data>();
    private ArrayList<TextView> mArrTypeView = new ArrayList<TextView>();

    //---------DATA数据类型---------
    private int mCurrentTypeIndex;     //  当前类型下标
    /**
     * Parallel to mArrType: entry i of each array belongs to the same tab, so both arrays must
     * keep the same length and order.
     */
    private String[] mArrTypeId = new String[]{"5", "4862", "746", "146", "107", "793", "10698"};     // 获取data列表各类型ID
    private String[] mArrType = new String[]{"全部", "教程", "图纸", "模型", "文本", "书籍", "其他"};     // data列表各类型

    /**
     * The page of the current type last requested. onLoadMore raises it before requesting, tab
     * switches and refresh reset it to 1, and a failed load-more lowers it again.
     */
    private int mCurrentPage;   //  当前页面

    //--------------------------父方法-----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openSwipeBackMode();
        setContentView(R.layout.activity_data);

        ((StickyNavLayout) findViewById(R.id.idSticky)).setOnTopViewScrollListener(this);       //  设置顶部滑动监听

        mTitleBar = findViewById(R.id.titlebar);    //  获取顶部TitleBar
        mShadeView = findViewById(R.id.vShade);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvSubTitle = (TextView) findViewById(R.id.tvSubtitle);

        findViewById(R.id.ivBack).setOnClickListener(this);    //  监听返回键

        mHsv = (HorizontalScrollView) this.findViewById(R.id.id_stickynavlayout_centerview);
        mHsvLayout = (LinearLayout) findViewById(R.id.hsvLayout);

        mRecyclerView = (XRecyclerView) this.findViewById(R.id.id_stickynavlayout_innerscrollview);     // 获取资料列表
        View footerView = View.inflate(this, R.layout.layout_load_more, null);      //  添加底部布局
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(footerView);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);

        //  本地缓存数据
        DbManager.execute(new DbManager.DbTask<ArrayList<Data>>() {      //  在后台读取本地缓存
            @Override
            public ArrayList<Data> asyncRun() {
                // getData and setData take no type, so the cache holds whichever page-1 list was
                // last saved, whatever tab it came from.
                return DataCacheDAO.getInstance().getData();
            }

            @Override
            public void onResult(ArrayList<Data> datas) {   //  显示本地缓存
                // The cached rows are shown while the first network request is still running. They
                // go into mArrDataContent itself, the list the adapter holds.
                if (!mArrDataContent.isEmpty())   // 服务器数据已先到，不用缓存覆盖
                    return;
                mArrDataContent.addAll(datas);
                updateListAdapter();

            }
        });

        // 填充HeadView
        setDataTypeView();

        // setDataTypeView, just above, already highlighted tab 0, which matches this index.
        mCurrentTypeIndex = 0;      //  类型設置為全部（頭一個）
        mCurrentPage = 1;   //  所查詢的頁面設置為1
        // Page 1 without refresh shows the request dialog. On success the cached rows are cleared
        // and replaced by the server's page 1.
        getDataContent(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);     //  首先自动获取全部類型

    }

    /*
     * 获取资料列表
     * @param isClickTabling 是否为切换类型
     * @param id 类型ID
     * @param page 当前页码
     * @param isPullToRefresh 是否为下拉刷新
     */
    private void getDataContent(final boolean isClickTabling, final String id, final int page, final boolean isPullToRefresh) {

        // The dialog opens only for a first page that is not a refresh, meaning the initial load
        // and tab switches. Load-more and refresh rely on the list's own indicators instead.
        HttpRequest httpRequest = new HttpRequest(this);      //  请求此tab下的相应类型的data列表
        httpRequest.setM("datalist").setA("getdatalist")
                .setOpenDialog(page == 1 && !isPullToRefresh)
                .addGetParams("page", String.valueOf(page))
                .addGetParams("term_id", id);
        // For page 1 the list handling assumes onSuccess runs before onNormal. onSuccess empties
        // mArrDataContent and onNormal then appends the new page, so the reverse order would wipe
        // the fresh rows.
        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                // id was captured when the request was made. If the user switched from tab 0 to
                // tab 2 in the meantime, mArrTypeId[2] no longer equals it, and the late response
                // is dropped.
                if (!id.equals(mArrTypeId[mCurrentTypeIndex]))   // 已换了类型，不要旧类型的数据
                    return;

                //  显示相应的内容
                ArrayList<Data> datas = JsonAnalyer.getDataContent(httpResult);
                // A null parse result changes nothing, including the cache.
                if (datas != null) {

                    // A tab switch replaces the rows even with an empty page, so the previous
                    // type's items never stay on screen. Other loads append only non-empty pages.
                    if (isClickTabling) {    // 切换类型时替换列表内容
                        mArrDataContent.clear();
                        mArrDataContent.addAll(datas);
                        updateListAdapter();
                    } else if (!datas.isEmpty()) {   //  将data列表内容显示在屏幕上
                        mArrDataContent.addAll(datas);
                        updateListAdapter();
                    }

                    // Only first pages are cached. The background task receives the live list as
                    // it stands after the append.
                    if (page == 1) {    //  更新数据库
                        DbManager.execute(new DbManager.DbTask<Object>() {     //  在后台更新本地缓存
                            @Override
                            public Object asyncRun() {
                                DataCacheDAO.getInstance().setData(mArrDataContent);      //  更新本地缓存
                                return null;
                            }
                        });
                    }

                }

            }

            @Override
            public void onWrong(HttpResult httpResult) {
                if (!id.equals(mArrTypeId[mCurrentTypeIndex]))   // 已换了类型
                    return;
                // Error code "001" turns load-more off, and page 1 redraws the list onSuccess has
                // cleared. This applies only after the adapter exists, meaning the list has been
                // shown at least once.
                if ("001".equals(httpResult.getErrno()) && mListAdapter != null) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                if (page == 1 && mListAdapter != null) {
                    updateListAdapter();
                }
            }

            @Override
            public void onSuccess() {
                //重置加载状态
                if (page == 1) {
                    mArrDataContent.clear();    //  此处加入clear以避免重复添加
                    // The redraw is skipped until the adapter exists. Before that the list has
                    // never been shown, so there is nothing stale on screen to clear.
                    if (mListAdapter != null) {
                        updateListAdapter();
                    }
                    // A refresh also re-enables load-more, which an error code "001" may have
                    // turned off.
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                } else {
                    // A later page only ends the load-more indicator here; its rows are added in
                    // onNormal.
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFail() {
                if (page == 1) {
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                    }
                } else {
                    // For example, if page 3 fails, mCurrentPage falls back to 2 and the next
                    // onLoadMore asks for page 3 again. After a tab switch, mCurrentPage already
                    // belongs to the new type, so it is left alone.
                    mRecyclerView.loadMoreComplete();
                    if (id.equals(mArrTypeId[mCurrentTypeIndex]))   //  这一页没取到，下次再取
                        mCurrentPage--;
                }
            }
        });
    }

    /**
     * 根据mArrDataContent改变视图
     */
    final void updateListAdapter() {
        // The first call builds the adapter over mArrDataContent with a vertical layout manager.
        // Every later call only notifies the adapter, which works because the list is edited in
        // place.
        if (mListAdapter == null) {
            mListAdapter = new DataListAdapter(this, mArrDataContent);
            LinearLayoutManager layoutManager = new LinearLayoutManager(DataActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据Data类型数组填充HeadView
     */
    private void setDataTypeView() {

        for (int i = 0; i < mArrType.length; i++) {     //  生成各数据类型的TextView，其中各TextView的tag=下标
            final TextView textView = new TextView(this);

            Resources resources = getResources();
            // Each tab is a fixed 55 dp wide, and the click handler's scroll math uses this same
            // width.
            final int tvWidth = DpUtils.dpToPx(this, 55);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tvWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // Tab 0 starts highlighted, matching the initial mCurrentTypeIndex of 0. The other
            // tabs get a 10 dp left gap, which the scroll math also assumes.
            if (i == 0) {  //第一个
                textView.setBackgroundColor(resources.getColor(R.color.bg_f0));
            } else {
                params.setMargins(DpUtils.dpToPx(this, 10), 0, 0, 0);
            }
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(resources.getColor(R.color.font_6));
            textView.setTextSize(15.0F);
            textView.setText(mArrType[i]);
            textView.setTag(i);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag set above holds the tab's position and is read back here instead of
                    // capturing the loop index.
                    final Integer index = (Integer) v.getTag();
                    switchDataType(index);

                    //  由于点击的Tab存在位置不一致问题，需要把点击的Tab尽量放到屏幕中央
                    int screenWidth = SpCache.loadInt("screen_width") - DpUtils.dpToPx(DataActivity.this, 12) * 2; //  屏幕总宽度-margin==>可以看到的范围
                    int centerPosition = index * tvWidth + index * DpUtils.dpToPx(DataActivity.this, 10) + DpUtils.dpToPx(DataActivity.this, 12); //  点击处处于全部区域的位置
                    int moveWidth = centerPosition - screenWidth / 2 + tvWidth / 2 - DpUtils.dpToPx(DataActivity.this, 10);    //  需要向左移动的距离=x=点击处-（可看到部分宽度/2-点击的Tab的宽度/2）
                    // Example at 1 px per dp with a saved screen_width of 360: the visible width
                    // is 360 - 24 = 336. For index 3, centerPosition = 165 + 30 + 12 = 207, and
                    // moveWidth = 207 - 168 + 27 - 10 = 56. For index 0 the result is -139, which
                    // is clamped to 0.
                    mHsv.smoothScrollTo(moveWidth < 0 ? 0 : moveWidth, 0);  //  更新HSV的图层

                }
            });

            textView.setTypeface(FontTools.getHiraginoSans());
            mArrTypeView.add(textView);
            // Tabs are added to the layout and to mArrTypeView in the same order, so the view at
            // index i in both is tab i.
            mHsvLayout.addView(textView);
        }

    }

    /**
     * 点击获取对应类型的数据列表
     * @param index
     */
    final void switchDataType(int index) {

        //下标越界时不处理
        if (index > mArrTypeView.size() - 1) {
            return;
        }

        //恢复原点击标签UI
        letViewScrollToTop(mRecyclerView);                                      //  回到顶部
        // The old highlight is cleared while mCurrentTypeIndex still points at the previous tab;
        // changing the index first would clear the new tab instead.
        mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(Color.TRANSPARENT);

        //更新新点击标签UI
        mCurrentTypeIndex = index;                                                  //  更新当前Tab下标
        mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(getResources().getColor(R.color.bg_f0));     //  点击区域背景变浅

        // The index is updated before the request, so any response still in flight for the old
        // type fails the id check in getDataContent. Tapping the current tab also reloads it from
        // page 1.
        mCurrentPage = 1;
        // Load-more is re-enabled because an error code "001" on the previous type may have turned
        // it off.
        mRecyclerView.setLoadingMoreEnabled(true);
        getDataContent(true, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);           //  获取数据

    }

    //-----StickyNavLayout实现跟随手指的流畅滑动TitleBar相关属性
    @Override
    public void onTopViewScroll(int flingHeight) {

        // A positive flingHeight shrinks the bar and a negative one grows it; the result is
        // clamped to 45 to 90 dp.
        ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();        //  获取TitleBar显示范围属性
        lp.height -= flingHeight;

        int minTitleBarHeight = DpUtils.dpToPx(this, 45);    //  最小范围
        int maxTitleBarHeight = DpUtils.dpToPx(this, 90);   //  最大范围
        if (lp.height < minTitleBarHeight) {
            lp.height = minTitleBarHeight;
        }
        if (lp.height > maxTitleBarHeight) {
            lp.height = maxTitleBarHeight;
        }

        // Since 90 - 45 equals 45 dp, dividing by minTitleBarHeight maps the bar's range onto 0 to
        // 1. At full height the title is 22 and the subtitle fully opaque; at the minimum the
        // title is 17 and the subtitle alpha is 0. At 2 px per dp, a height of 135 px gives a
        // title of 19.5, a subtitle alpha of 0.5 and a shade alpha of 127.
        float titleSize = 22 - (float) (maxTitleBarHeight - lp.height) / minTitleBarHeight * 5;     //  设置变化字体大小
        mTvTitle.setTextSize(titleSize);

        float subtitleAlpha = (float) (lp.height - minTitleBarHeight) / minTitleBarHeight;
        ViewHelper.setAlpha(mTvSubTitle, subtitleAlpha);    //ViewHelper实现

        mTitleBar.setLayoutParams(lp);

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.app_style_tra));
        // Shade alpha runs the other way, from 0 at full height to 255 at the minimum.
        int shadeAlpha = (int) ((float) (maxTitleBarHeight - lp.height) / minTitleBarHeight * 255);
        shapeDrawable.setAlpha(shadeAlpha);
        mShadeView.setBackgroundDrawable(shapeDrawable);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:   //返回键监听
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with isPullToRefresh true, so no dialog appears and the pull indicator
        // is completed afterwards.
        mCurrentPage = 1;
        // isClickTabling is false here, but onSuccess clears page 1 first, so the refreshed page
        // still replaces the old rows.
        getDataContent(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, true);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and onFail lowers it again if that page cannot be
        // fetched.
        mCurrentPage++;
        getDataContent(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
    }

}
