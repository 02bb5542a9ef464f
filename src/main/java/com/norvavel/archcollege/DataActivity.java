/*
 * Shows a paged, tabbed list of data items under a collapsing title bar. onCreate first fills the
 * list from DataCache, builds one tab per label and requests page 1 of the first tab. Tab clicks
 * go through switchDataType, and pull-to-refresh and load-more come back through onRefresh and
 * onLoadMore; all of them end in getDataContent, which clears or appends to the one
 * mArrDataContent list and redraws it through updateListAdapter. Page-1 results are written back
 * to DataCache. StickyNavLayout reports header scrolling to onTopViewScroll, which resizes the
 * title bar and fades its subtitle and a shade view to match.
 */
package com.norvavel.archcollege;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonor.adapter.ContentAdapter;
import com.norvonor.bean.DataItem;
import com.norvonor.cache.DataCache;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.DensityUtil;
import com.norvonor.util.FontUtil;
import com.norvonor.util.HttpClient;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.widget.StickyNavLayout;
import com.norvonor.widget.TopViewScrollListener;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.norvonor.widget.xrecyclerview.RefreshLoadListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every tab change or pull/load gesture reloads the list through getDataContent, and
 * mCurrentTypeIndex and mCurrentPage describe the request last issued, except that a failed
 * load-more puts mCurrentPage back.
 */
public class DataActivity extends SwipeBackActivity implements View.OnClickListener, TopViewScrollListener, RefreshLoadListener {

    public static final String TAG = DataActivity.class.getSimpleName();

    HorizontalScrollView mHsv;
    /**
     * Parallel to mArrType: the tab built from label i requests the term_id at index i, so both
     * arrays must keep the same length and order.
     */
    private String[] mArrTypeId = {"5", "4862", "746", "146", "107", "793", "10698"};
    private String[] mArrType = {"全部", "教程", "图纸", "模型", "文本", "书籍", "其他"};
    XRecyclerView mRecyclerView;
    ContentAdapter mListAdapter;
    LoadDialog mLoadingDialog = LoadDialog.get();
    /**
     * The single list shown by the adapter; getDataContent clears and fills it in place, and
     * page-1 results are handed to DataCache.
     */
    ArrayList<DataItem> mArrDataContent = new ArrayList<>();

    private LinearLayout mHsvLayout;
    private ArrayList<TextView> mArrTypeView = new ArrayList<>();

    private View mShadeView;
    private View mTitleBar;
    private TextView mTvTitle;
    private TextView mTvSubTitle;

    /**
     * Indexes both mArrTypeId and mArrTypeView; switchDataType uses the old value to clear that
     * tab's highlight before it is replaced.
     */
    private int mCurrentTypeIndex = 0;
    /**
     * 1-based page number, sent as the "page" parameter.
     */
    private int mCurrentPage;


    @Override
    protected boolean letSystemBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        StickyNavLayout snl = (StickyNavLayout) findViewById(R.id.snl);
        snl.setTopViewScrollListener(this);

        mTitleBar = findViewById(R.id.rt_title_bar);
        mShadeView = findViewById(R.id.shadeView);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        FontUtil.apply(mTvTitle);
        FontUtil.apply(mTvSubTitle);


        findViewById(R.id.iv_back).setOnClickListener(this);

        mHsv = (HorizontalScrollView) findViewById(R.id.hsv);
        mHsvLayout = (LinearLayout) findViewById(R.id.ll_hsv_layout);


            mRecyclerView = (XRecyclerView) findViewById(R.id.rv_body);
            View mainTop = View.inflate(this, R.layout.layout_data_top, null);
            FontUtil.apply((TextView) mainTop.findViewById(R.id.tv_data_top));
            mainTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRecyclerView.addHeaderView(mainTop);
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setRefreshLoadListener(this);


        // Cached items from an earlier page-1 load are shown at once while page 1 is fetched again
        // below.
        mArrDataContent = DataCache.getInstance().getDataContent();
        updateListAdapter();

        setDataTypeView();

        mCurrentTypeIndex = 0;        //默认选择全部
        mCurrentPage = 1;        //从第一页开始
        getDataContent(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
    }

    /**
     * isTypeChanged replaces the list even with an empty result (tab switch); isPullToRefresh marks a
     * pull-to-refresh, which uses the list's own indicator instead of the loading dialog.
     */
    private void getDataContent(final boolean isTypeChanged, String typeId, final int pageIndex, final boolean isPullToRefresh) {
        // Only a first page requested without pull-to-refresh shows the dialog; load-more pages
        // and pulls show none here.
        if (pageIndex == 1 && !isPullToRefresh) {
            mLoadingDialog.show(this);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("term_id", typeId);
        HttpClient.request(ApiRequest.build("datalist", "getdatalist", params), new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                // A page-1 reply clears the list before its body is checked, so a page-1 reply
                // that is then dropped or yields nothing leaves the list empty.
                if (pageIndex == 1) {
                    mArrDataContent.clear();
                    updateListAdapter();
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setLoadingMoreEnabled(true);
                    } else {
                        mLoadingDialog.dismiss();
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                }

                // A reply equal to "055" is dropped unless this is a tab switch; on a tab switch
                // it goes on to parsing.
                if ("055".equals(content) && !isTypeChanged) {
                    return; //不做处理
                }

                //解析数据
                if (!TextUtils.isEmpty(content)) {
                    // This code turns load-more off until switchDataType turns it back on for the
                    // next tab.
                    if ("001".equals(ResponseParser.parse(content).getCode())) {  //没有更多
                        if (mListAdapter != null) {
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    } else {
                        ArrayList<DataItem> items = ResponseParser.getDataList(ResponseParser.parse(content));
                        if (items != null) {
                            // A tab switch replaces the list even when items is empty, while other
                            // loads append only non-empty results.
                            if (isTypeChanged) {
                                mArrDataContent.clear();
                                mArrDataContent.addAll(items);
                                updateListAdapter();
                            } else if (!items.isEmpty()) {
                                mArrDataContent.addAll(items);
                                updateListAdapter();
                            }
                            // DataCache is updated only after a first page, never after load-more.
                            if (pageIndex == 1) {
                                DataCache.getInstance().setDataContent(mArrDataContent);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                // A failed first page leaves the list as it was, since clearing happens only in
                // onSuccess.
                if (pageIndex == 1) {
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mLoadingDialog.dismiss();
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                    mCurrentPage--;
                }
            }
        });
    }

    private void setDataTypeView() {
        for (int i = 0; i < mArrType.length; i++) {
            TextView tv = new TextView(this);
            Resources res = getResources();
            // Each tab is 55dp wide with a 10dp left margin from the second tab on, so tab i
            // starts at i * (55dp + 10dp); the click handler below relies on this.
            final int width = DensityUtil.dpToPx(this, 55);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            // Tab 0 starts highlighted to match the initial mCurrentTypeIndex of 0.
            if (i == 0) {
                tv.setBackgroundColor(res.getColor(R.color.base_color));
            } else {
                params.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(res.getColor(R.color.white));
            tv.setTextSize(15);
            tv.setText(mArrType[i]);
            // The tab's index is stored as its tag and read back in the click handler.
            tv.setTag(Integer.valueOf(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();

                    switchDataType(index);

                    // Aims to centre the clicked tab in the strip: screenWidth is the stored
                    // screen width less 12dp on each side, tab i's centre is i * (width + 10dp) +
                    // width / 2, and the 12dp and 10dp terms shift it by the side inset and the
                    // margin. At density 1 on a 360px screen, screenWidth is 336 and tab 3 gives
                    // 165 + 30 + 12 - 168 + 27 - 10 = 56; tab 0 gives -139, which is clamped to 0.
                    int screenWidth = AppPrefs.getInt("screen_width") - DensityUtil.dpToPx(DataActivity.this, 12) * 2;
                    int scrollTo = index * width;
                    scrollTo = scrollTo + index * DensityUtil.dpToPx(DataActivity.this, 10);
                    scrollTo = scrollTo + DensityUtil.dpToPx(DataActivity.this, 12) - screenWidth / 2;
                    scrollTo = scrollTo + width / 2;
                    scrollTo = scrollTo - DensityUtil.dpToPx(DataActivity.this, 10);
                    mHsv.smoothScrollTo(scrollTo < 0 ? 0 : scrollTo, 0);
                }
            });
            FontUtil.apply(tv);
            mArrTypeView.add(tv);
            mHsvLayout.addView(tv);
        }
    }

    final void switchDataType(int index) {
        // Indices past the last tab are ignored.
        if (index <= (mArrTypeView.size() - 1)) {
            // Posted rather than run directly, so the scroll happens on a later pass of the UI
            // thread after this click.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            }); //切换标签时回到顶部
            mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(Color.TRANSPARENT);
            mCurrentTypeIndex = index;
            mArrTypeView.get(index).setBackgroundColor(getResources().getColor(R.color.base_color));

            // Resetting the page and re-enabling load-more undoes an end-of-list state left over
            // from the previous tab.
            mCurrentPage = 1;        //从第一页开始
            mRecyclerView.setLoadingMoreEnabled(true);
            getDataContent(true, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
        }
    }

    final void updateListAdapter() {
        // The first call creates the adapter over mArrDataContent and attaches a vertical layout
        // manager; later calls only notify, which is why getDataContent changes that same list in
        // place instead of replacing it.
        if (mListAdapter == null) {
            mListAdapter = new ContentAdapter(this, mArrDataContent);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);

            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopViewScroll(int deltaY) {
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        // A positive deltaY shrinks the bar and a negative one grows it; the result is then
        // clamped to the 45dp to 90dp range.
        params.height -= deltaY;

        int minHeight = DensityUtil.dpToPx(this, 45);
        int maxHeight = DensityUtil.dpToPx(this, 90);

        if (params.height < minHeight) {
            params.height = minHeight;
        }
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }

        //titile文字动画
        float titleSize = 22 - (float) (maxHeight - params.height) / minHeight * 5;
        // At density 2 the range is 90px to 180px; moving the bar from 180 to 150 gives a title
        // size of 22 - 30 / 90 * 5 ≈ 20.3, a subtitle alpha of 60 / 90 ≈ 0.67 and a shade alpha of
        // 30 / 90 * 255 = 85. Fully collapsed the title is 17 and the subtitle invisible; fully
        // open the title is 22.
        mTvTitle.setTextSize(titleSize);

        //副标题文字透明度动画
        float subTitleAlpha = (float) (params.height - minHeight) / minHeight;
        ViewHelper.setAlpha(mTvSubTitle, subTitleAlpha);

        // The new height only takes effect once the changed params are set back on the bar.
        mTitleBar.setLayoutParams(params);

        ShapeDrawable shapeDrawable=new ShapeDrawable();
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.black_half));
        // Because the height range (45dp) equals minHeight, the alpha runs from 0 with the bar
        // fully open to 255 fully collapsed.
        shapeDrawable.setAlpha((int) ((float) (maxHeight - params.height) / minHeight * 255));
        mShadeView.setBackgroundDrawable(shapeDrawable);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        // isPullToRefresh = true: no dialog, and the list's refresh indicator is completed on the
        // response.
        getDataContent(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, true);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and put back if the request fails.
        mCurrentPage++;
        getDataContent(false, mArrTypeId[mCurrentTypeIndex], mCurrentPage, false);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; tabs have their own listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

}
