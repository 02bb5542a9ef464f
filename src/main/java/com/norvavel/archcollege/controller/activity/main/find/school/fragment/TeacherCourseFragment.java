/*
 * Loads one teacher's courses and shows them in a two-column staggered grid. initData reads the
 * teacher id from the arguments and sends the course/teacher_unit request only when the id is
 * non-empty. A successful, non-null parse goes to updateListAdapter, and a server error is shown
 * as a toast.
 */
package com.norvavel.archcollege.controller.activity.main.find.school.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.CourseClassifyListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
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
 * 描述: 老师的课程
 */
public class TeacherCourseFragment extends BaseFragment {

    public static final String TAG = "TeacherCourseFragment";

    private XRecyclerView mRecyclerView;
    private CourseClassifyListAdapter mListAdapter;
    /**
     * This field is replaced by the parsed response rather than refilled, and the adapter is built
     * from whatever list it holds at first bind.
     */
    ArrayList<CourseInfo> mArrData = new ArrayList<CourseInfo>();

    private String mTeacherId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_course, container, false);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Both pull-to-refresh and load-more are off, so the single request made in initData is
        // the only load.
        mRecyclerView.setLoadingMoreEnabled(false);// 不需要加载更多
        mRecyclerView.setPullRefreshEnabled(false);// 不需要下啦刷新
        // Two spans laid out vertically: items fill two columns, each stacked by the items' own
        // heights.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 纵向排列
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // With no arguments or an empty id, nothing is requested and the grid stays empty.
        if(bundle!=null&&!TextUtils.isEmpty(bundle.getString("id"))){
            mTeacherId = bundle.getString("id");
            getData();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.setM("course").setA("teacher_unit").addGetParams("id",mTeacherId);
        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                mArrData = JsonAnalyer.getTeacherCourse(httpResult);
                // A null parse result skips the adapter update.
                if(mArrData!=null) {
                    updateListAdapter();
                }
            }

            @Override
            public void onWrong(HttpResult result) {
                // Shows the server's error message and leaves the grid as it was.
                ToastUtils.toast(result.getErrmsg());
            }
        });
    }

    /**
     * 更新数据
     */
    final void updateListAdapter() {
        // The first call creates and binds the adapter; later calls only notify it of changes.
        if (mListAdapter == null) {
            mListAdapter = new CourseClassifyListAdapter(getActivity(), mArrData);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }

    }

}
