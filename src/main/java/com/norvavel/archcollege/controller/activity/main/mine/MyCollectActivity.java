/*
 * Shows the signed-in user's collected articles in a list, filtered by a row of type tabs inside a
 * horizontal scroll bar. onCreate registers a receiver for a collect-changed broadcast, builds the
 * tabs and requests page 1. Every load goes through getCollectArticle: its callback clears the
 * shared mArrArticle when page 1 succeeds and appends parsed items in onNormal. Tab taps, the
 * broadcast and the adapter's load-more listener each set or advance mCurrentPage before calling
 * it again. Tapping a row opens the article details screen.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.adapter.UserCenterListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = "MyCollectActivity";
    private ListView mListView;
    private LinearLayout mHsvLayout;
    /**
     * Labels shown on the tabs; position i here pairs with position i in mArrTypeIndex, so both
     * arrays must keep the same length and order.
     */
    private String[] mArrType = new String[]{"全部", "作品", "经验", "资讯", "资料", "游/学"};// 顶部标签
    /**
     * Value sent as the "type" request parameter for the tab at the same index.
     */
    private String mArrTypeIndex[] = {"1", "2", "3", "4", "5", "6"};
    // 列表数据
    UserCenterListAdapter mListAdapter;
    /**
     * Shared by the adapter, the request callbacks and onItemClick, which uses list positions as
     * indexes into it.
     */
    ArrayList<HomeInfo> mArrArticle = new ArrayList<>();
    /**
     * Tabs in creation order, so an index here equals the tag stored on that TextView.
     */
    private ArrayList<TextView> mArrTypeView = new ArrayList<>();
    /**
     * Indexes mArrTypeIndex and mArrTypeView; it starts at 0 to match the tab highlighted in
     * setTypeView.
     */
    private int mCurrentTypeIndex = 0;
    HorizontalScrollView mHsv;
    private MyCollectArticeChangedReceiver mReceiver;
    /**
     * Page number sent to the server, counting from 1; reset to 1 on a tab switch or a broadcast.
     */
    int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // The receiver is registered before the first load and unregistered in onDestroy; the
        // action added to the filter must match the one checked in onReceive.
        mReceiver = new MyCollectArticeChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvavel.archcollege.my.collect.changed");
        registerReceiver(mReceiver, filter);
        initUi();
        mCurrentPage = 1;
        getCollectArticle(mCurrentPage);
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        mHsv = (HorizontalScrollView) findViewById(R.id.hscrollView);
        mHsvLayout = (LinearLayout) findViewById(R.id.hsvLayout);
        mListView = (ListView) findViewById(R.id.list);
        // Empty placeholder adapter until data arrives; updateListAdapter then replaces it with
        // the real one.
        mListView.setAdapter(new ArrayAdapter(this, 0));
        mListView.setOnItemClickListener(this);
        setTypeView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Builds the adapter on the first non-empty page so the load-more listener is attached once;
     * later calls only refresh the rows.
     */
    final void updateListAdapter() {
        if (mListAdapter == null) {
            mListAdapter = new UserCenterListAdapter(this, mArrArticle,
                    new LoadMoreAdapter.OnLoadMoreListener() {

                        @Override
                        public void onLoadMore() {
                            // The page advances before the request is sent, so the next scroll
                            // asks for the following page.
                            mCurrentPage++;
                            getCollectArticle(mCurrentPage);
                        }
                    });
            mListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    final void getCollectArticle(final int page) {
        HttpRequest request = new HttpRequest(this);
        // The loading dialog opens only for page 1, and the tab type is read when the request is
        // built, so it follows mCurrentTypeIndex at that moment.
        request.setM("memberlist").setA("getFavorList")
                .setOpenDialog(page == 1)
                .addGetParams("uid", SpCache.loadUser().getUid())
                .addGetParams("type", mArrTypeIndex[mCurrentTypeIndex])
                .addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback() {

            @Override
            public void onNormal(HttpResult ret) {
                ArrayList<HomeInfo> arrData = JsonAnalyer
                        .getUserCollectArticle(ret);
                // A null parse result changes nothing; an empty page stops further load-more
                // requests.
                if (arrData != null) {
                    if (!arrData.isEmpty()) {
                        mArrArticle.addAll(arrData);
                        updateListAdapter();
                    } else {
                        if (mListAdapter != null) {
                            mListAdapter.setLoadMore(false);
                        }
                    }
                }
            }

            @Override
            public void onWrong(HttpResult ret) {
                // 没有更多数据
                if ("055".equals(ret.getErrno())) {
                    if (mListAdapter != null) {
                        mListAdapter.setLoadMore(false);
                    }
                }
            }

            @Override
            public void onSuccess() {
                // Only a first-page load replaces the list, and the list is told at once; later
                // pages append in onNormal.
                if (page == 1) {
                    mArrArticle.clear();
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 处理控件点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置作品状态标签
     */
    private void setTypeView() {
        for (int i = 0; i < mArrType.length; i++) {
            TextView tv = new TextView(this);
            Resources r = getResources();
            // Fixed 55dp tab width, reused by the scroll calculation below.
            final int tvWidth = DpUtils.dpToPx(this, 55);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    tvWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // The first tab starts highlighted to match mCurrentTypeIndex 0; every other tab gets
            // the left margin the scroll math counts as index * px10.
            if (i == 0) {
                tv.setBackgroundColor(r.getColor(R.color.bg_f0));
            } else {
                lp.setMargins(DpUtils.dpToPx(this, 10), 0, 0, 0);
            }
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(r.getColor(R.color.font_6));
            tv.setTextSize(15);
            tv.setText(mArrType[i]);
            // The tag carries the tab index that the click listener reads back.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer index = (Integer) view.getTag();
                    switchType(index);
                    // 水平滚动使点击的标签能够居中
                    final int screenWidth = SpCache.loadInt("screen_width");
                    final int px10 = DpUtils.dpToPx(MyCollectActivity.this, 10);
                    final int px12 = DpUtils.dpToPx(MyCollectActivity.this, 12);
                    final int contentWidth = screenWidth - px12 * 2;
                    // Target scroll puts the tapped tab's center at the middle of the content
                    // width. If DpUtils.dpToPx returns 55, 10 and 12 and the screen is 360 wide, index 3
                    // gives 165 + 30 + 12 - 168 + 27 - 10 = 56.
                    int scrollLength = index * tvWidth + index * px10 + px12
                            - contentWidth / 2 + tvWidth / 2 - px10;
                    // Early tabs give a negative target; index 0 with the numbers above gives 0 +
                    // 0 + 12 - 168 + 27 - 10 = -139, which becomes 0.
                    if (scrollLength < 0) {
                        scrollLength = 0;
                    }
                    mHsv.smoothScrollTo(scrollLength, 0);
                }
            });
            tv.setTypeface(FontTools.getHiraginoSans());
            mArrTypeView.add(tv);
            mHsvLayout.addView(tv);
        }
    }

    final void switchType(int index) {
        // Rejects indexes past the last tab; tags set in setTypeView run from 0 to 5, so taps stay
        // in range.
        if (index > mArrTypeView.size() - 1) {
            return;
        }
        letViewScrollToTop(mListView);
        // Clears the old highlight before moving the index, since the old index is only known
        // here.
        TextView tvPrevious = mArrTypeView.get(mCurrentTypeIndex);
        tvPrevious.setBackgroundColor(Color.TRANSPARENT);
        mCurrentTypeIndex = index;
        mArrTypeView.get(mCurrentTypeIndex).setBackgroundColor(
                getResources().getColor(R.color.bg_f0));

        // 重置分页，重置“加载更多”状态
        mCurrentPage = 1;
        // A previous tab may have turned load-more off, so it is turned back on for the new tab.
        if (mListAdapter != null) {
            mListAdapter.setLoadMore(true);
        }
        // The list is not cleared here; the page-1 onSuccess callback empties it before the new
        // items are shown.
        getCollectArticle(mCurrentPage);
    }

    /**
     * 点击文章进入文章详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mArrArticle directly, so rows must stay in the same order as the
        // list.
        HomeInfo item = mArrArticle.get(position);
        if (item != null) {
            Intent intent = new Intent(this, ArticleDetailsActivity.class);
            intent.putExtra("id", item.getId());
            // Items typed "作品" or with an empty type id are sent with type 1001; all others get
            // 1002.
            if ("作品".equals(item.getTypeName())
                    || TextUtils.isEmpty(item.getTypeId())) {
                intent.putExtra("type", 1001);
            } else {
                intent.putExtra("type", 1002);
            }
            startActivity(intent);
        }
    }

    /**
     * Inner class so it can reset the paging fields and reload with the current tab.
     */
    class MyCollectArticeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the collect-changed action; it reloads page 1 and the page-1 callback
            // replaces the list.
            if ("com.norvavel.archcollege.my.collect.changed"
                    .equals(intent.getAction())) {
                mCurrentPage = 1;
                getCollectArticle(mCurrentPage);
            }
        }

    }
}
