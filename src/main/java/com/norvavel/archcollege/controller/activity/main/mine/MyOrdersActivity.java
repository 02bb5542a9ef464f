/*
 * A "my orders" screen with two tabs. Travel orders and course orders are each fetched once, with
 * the user's id, when the screen opens. Each response fills its own list and adapter, and the tabs
 * switch which ListView is visible. The no-data view depends on the current tab and on whether
 * that tab's response has arrived. Tapping an order opens the matching detail screen with that
 * order's id.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.MyCourseOrdersListAdapter;
import com.norvavel.archcollege.model.adapter.MyTravelOrdersListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.CourseOrder;
import com.norvavel.archcollege.model.entity.TravelOrder;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;

import java.util.ArrayList;

/**
 * 我的订单：旅行订单、课程订单两个标签，点击订单打开订单详情
 */
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "MyOrdersActivity";

    private TextView mTvTabTravel;
    private TextView mTvTabCourse;
    ListView mListTravel;
    ListView mListCourse;
    private View mViewNoData;

    /**
     * Adapters are built on these list objects, so responses must change them in place.
     */
    ArrayList<TravelOrder> mArrTravelOrders = new ArrayList<TravelOrder>();
    ArrayList<CourseOrder> mArrCourseOrders = new ArrayList<CourseOrder>();
    MyTravelOrdersListAdapter mTravelAdapter;
    MyCourseOrdersListAdapter mCourseAdapter;
    /** 当前显示旅行订单（否则为课程订单） */
    private boolean mShowTravel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_my_orders);
        // If the user is not logged in, the screen closes and returns before initUi(), so no views
        // are bound and no requests are sent.
        if (!checkLogined(true)) {
            finish();
            return;
        }
        initUi();
        // Both requests start together and may return in either order; each callback touches only
        // its own list and adapter.
        getTravelOrders();
        getCourseOrders();
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        mTvTabTravel = (TextView) findViewById(R.id.tvTabTravel);
        mTvTabCourse = (TextView) findViewById(R.id.tvTabCourse);
        mTvTabTravel.setOnClickListener(this);
        mTvTabCourse.setOnClickListener(this);
        mListTravel = (ListView) findViewById(R.id.listTravel);
        mListCourse = (ListView) findViewById(R.id.listCourse);
        mListTravel.setOnItemClickListener(this);
        mListCourse.setOnItemClickListener(this);
        mViewNoData = findViewById(R.id.layoutNoData);
        // Travel is the first tab. Both adapters are null at this point, so updateNoData() keeps
        // the no-data view hidden.
        showTab(true);
    }

    /**
     * 旅行订单
     */
    private void getTravelOrders() {
        HttpRequest request = new HttpRequest(this);
        request.setM("Travel").setA("order_list").addGetParams("member_id", SpCache.loadUser().getUid());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                ArrayList<TravelOrder> list = JsonAnalyer.getMyTravelOrders(result);
                // Clearing before adding makes each response replace the list; a null parse result
                // leaves it empty.
                mArrTravelOrders.clear();
                if (list != null) {
                    mArrTravelOrders.addAll(list);
                }
                // The adapter is created on the first response. Being non-null is what tells
                // updateNoData() that this tab's data has arrived.
                if (mTravelAdapter == null) {
                    mTravelAdapter = new MyTravelOrdersListAdapter(MyOrdersActivity.this, mArrTravelOrders);
                    mListTravel.setAdapter(mTravelAdapter);
                } else {
                    mTravelAdapter.notifyDataSetChanged();
                }
                updateNoData();
            }
        });
    }

    /**
     * 课程订单
     */
    private void getCourseOrders() {
        HttpRequest request = new HttpRequest(this);
        // The course request opens no loading dialog; the travel request above uses the request's
        // default setting.
        request.setM("course").setA("orderList").setOpenDialog(false)
                .addGetParams("member_id", SpCache.loadUser().getUid());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                ArrayList<CourseOrder> list = JsonAnalyer.getMyCourseOrders(result);
                mArrCourseOrders.clear();
                if (list != null) {
                    mArrCourseOrders.addAll(list);
                }
                if (mCourseAdapter == null) {
                    mCourseAdapter = new MyCourseOrdersListAdapter(MyOrdersActivity.this, mArrCourseOrders);
                    mListCourse.setAdapter(mCourseAdapter);
                } else {
                    mCourseAdapter.notifyDataSetChanged();
                }
                updateNoData();
            }
        });
    }

    /** 切换标签：选中的标签用主题色 */
    private void showTab(boolean travel) {
        mShowTravel = travel;
        // The selected tab gets the app colour and the other gets the grey font colour.
        mTvTabTravel.setTextColor(getResources().getColor(travel ? R.color.app_style : R.color.font_9));
        mTvTabCourse.setTextColor(getResources().getColor(travel ? R.color.font_9 : R.color.app_style));
        mListTravel.setVisibility(travel ? View.VISIBLE : View.GONE);
        mListCourse.setVisibility(travel ? View.GONE : View.VISIBLE);
        updateNoData();
    }

    /** 当前标签的订单已取回且为空时显示“暂无订单” */
    final void updateNoData() {
        // Travel tab with an empty travel response: the no-data view shows. Before that response,
        // or if only a failed response came, the adapter is still null and the view stays hidden,
        // so it does not flash while loading.
        boolean empty = mShowTravel ? (mTravelAdapter != null && mArrTravelOrders.isEmpty())
                : (mCourseAdapter != null && mArrCourseOrders.isEmpty());
        mViewNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvTabTravel:
                showTab(true);
                break;
            case R.id.tvTabCourse:
                showTab(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The list is chosen by comparing the parent with each ListView object, and position
        // indexes into that list's array.
        if (parent == mListTravel) {
            intent = new Intent(this, TravelOrdersDetailsActivity.class);
            intent.putExtra("id", mArrTravelOrders.get(position).getOrderId());
        } else {
            // CourseOrdersDetailsActivity reads this "id" extra as the order id for its detail
            // request.
            intent = new Intent(this, CourseOrdersDetailsActivity.class);
            intent.putExtra("id", mArrCourseOrders.get(position).getOrderId());
        }
        startActivity(intent);
    }
}
