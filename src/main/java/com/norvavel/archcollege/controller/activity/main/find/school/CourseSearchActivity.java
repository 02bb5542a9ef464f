/*
 * A keyword course search: a button click trims the input and sends it to the "course" module's
 * "search" action, and the courses returned fill a two-column staggered grid. Each click makes one
 * request, and paging and pull-to-refresh are both turned off. The result list is emptied in
 * onSuccess and filled in onNormal. Both onNormal and onWrong then call updateListAdapter(), which
 * also shows the no-data view when the list is empty.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.CourseClassifyListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 名称：课程搜索（按课程名的关键词）
 */
public class CourseSearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CourseSearchActivity";

    private EditText mEditText;
    XRecyclerView mRecyclerView;
    private View mViewNoData;

    /**
     * The adapter is built on this exact list object, so results must be changed in place for the
     * grid to follow.
     */
    ArrayList<CourseInfo> mArrData = new ArrayList<>();
    private CourseClassifyListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_course_search);

        mEditText = (EditText) findViewById(R.id.edittext);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        mViewNoData = findViewById(R.id.no_data);

        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        // Two vertical columns; items of different heights stagger within each column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.button:
                // Trimming first means input of only spaces gets the "请输入搜索的内容" toast instead of a
                // request.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast("请输入搜索的内容");
                } else {
                    search(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 名称：搜索课程
     */
    private void search(String content) {
        HttpRequest request = new HttpRequest(this);
        request.setM("course").setA("search").addGetParams("content", content);
        ServerApi.get(request, new HttpCallback() {

            @Override
            public void onSuccess() {
                // The previous results are dropped here, not in onNormal, so onNormal only appends
                // to an already emptied list.
                mArrData.clear();
            }

            @Override
            public void onNormal(HttpResult result) {
                ArrayList<CourseInfo> arr = JsonAnalyer.getCourseSearchInfo(result);
                // A null parse result adds nothing, but the refresh still runs, so the no-data
                // view shows when the list is empty.
                if (arr != null) {
                    mArrData.addAll(arr);
                }
                updateListAdapter();
            }

            @Override
            public void onWrong(HttpResult result) {
                // "055"：没有搜索结果
                if ("055".equals(result.getErrno())) {
                    ToastUtils.toast("没有搜索结果");
                }
                updateListAdapter();
            }
        });
    }

    final void updateListAdapter() {
        // The no-data view is set from the list itself, before the adapter is created or notified.
        mViewNoData.setVisibility(mArrData.isEmpty() ? View.VISIBLE : View.GONE);
        if (mListAdapter == null) {
            mListAdapter = new CourseClassifyListAdapter(this, mArrData);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }
}
