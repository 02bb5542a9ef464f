/*
 * Shows the comment list for the course open in CourseDetailsActivity, reading that activity's
 * static course fields. The arguments choose between the course-collection detail and the
 * single-course detail. initData and replySuccessToUpdate both go through notifyDataSetChanged,
 * which starts a request only once the chosen detail is set, the list view exists and no load has
 * started. The response refills mArrReply, shows or hides the empty-state view and hands the list
 * to the adapter. Reply taps come back through a Handler that asks the activity to reply to that
 * comment's author.
 */
package com.norvavel.archcollege.controller.activity.main.find.school.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.CourseDetailsActivity;
import com.norvavel.archcollege.model.adapter.CourseReplyListAdapter;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.CourseReply;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;

import java.util.ArrayList;

/**
 * 描述: 课程回复
 */
public class CourseReplyFragment extends BaseFragment {

    public static final String TAG = "CourseReplyFragment";

    private ListView mListView;
    private CourseReplyListAdapter mListAdapter;
    /**
     * The same list instance is passed to the adapter, so it is cleared and refilled in place
     * rather than replaced; that is what lets a plain notifyDataSetChanged show new content.
     */
    ArrayList<CourseReply> mArrReply = new ArrayList<CourseReply>();
    /**
     * Set once a request has been started, so repeated calls to notifyDataSetChanged do not fetch
     * again; replySuccessToUpdate clears it to force a reload.
     */
    private boolean hasLoad = false;

    View mViewNoData;

    private boolean isCourseCollection = false;// 是否是课程集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing flag leave the fragment in single-course mode.
            if (bundle.getBoolean("isCourseCollection", false)) {
                isCourseCollection = true;
            }
        }
        return inflater.inflate(R.layout.fragment_reply, container, false);
    }

    @Override
    protected void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mViewNoData = view.findViewById(R.id.layoutNoData);
        // Kept hidden until a response arrives, so the empty-state view does not show while
        // loading.
        mViewNoData.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        boolean refresh = false;
        if (isCourseCollection) {
            if (CourseDetailsActivity.mCourseCollectionDetail != null) {
                refresh = true;
            }
        } else {
            if (CourseDetailsActivity.mCourseDetails != null) {
                refresh = true;
            }
        }
        // mListView is null until initView has run, so a call from the activity before the view
        // exists is ignored and the load waits for initData.
        if (refresh && !hasLoad && mListView != null) {
            getData();
            hasLoad = true;
        }
    }

    /**
     * 回复成功后，刷新
     */
    public void replySuccessToUpdate() {
        // The guard is cleared first so notifyDataSetChanged fetches again while the course detail
        // is still set.
        hasLoad = false;
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void getData() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        String courseId;
        if (isCourseCollection) {
            courseId = CourseDetailsActivity.mCourseCollectionDetail.getId();
        } else {
            courseId = CourseDetailsActivity.mCourseDetails.getId();
        }
        String action;
        // Collections and courses whose type is "0" use allCourseComments, and any other course
        // type uses allLiveCourseCommentsNew; for example, type "1" leads to
        // allLiveCourseCommentsNew.
        if (isCourseCollection) {
            action = "allCourseComments";
        } else {
            if ("0".equals(CourseDetailsActivity.mCourseDetails.getType())) {
                action = "allCourseComments";
            } else {
                action = "allLiveCourseCommentsNew";
            }
        }
        httpRequest.setM("course").setA(action).addGetParams("id", courseId);
        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                // The list is cleared before adding so a reload replaces the old replies; a null
                // parse result leaves it empty, which shows the no-data view.
                mArrReply.clear();
                ArrayList<CourseReply> replies = JsonAnalyer.getCourseReply(httpResult);
                if (replies != null) {
                    mArrReply.addAll(replies);
                }

                if (mArrReply.isEmpty()) {
                    mViewNoData.setVisibility(View.VISIBLE);
                } else {
                    mViewNoData.setVisibility(View.GONE);
                }

                updateListAdapter();
            }
        });
    }

    /**
     * 更新数据
     */
    final void updateListAdapter() {
        if (mListAdapter == null) {
            // The load-more listener is empty because paging is switched off right after the
            // adapter is bound.
            mListAdapter = new CourseReplyListAdapter(getActivity(), mArrReply, mClickReplyHandler, new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                }
            });
            mListView.setAdapter(mListAdapter);
            mListAdapter.setLoadMore(false);// 不需要分页
        } else {
            mListAdapter.notifyDataSetChanged();
        }

        // Runs after both the first bind and every later refresh.
        letViewScrollToTop(mListView);

    }

    /**
     * 点击回复的
     */
    @SuppressLint("HandlerLeak")
    private Handler mClickReplyHandler = new Handler() {
        // msg.arg1 is used as a position in mArrReply, the list the adapter was built from, so
        // that list must stay the one the adapter displays. Nothing happens when the host activity
        // is not CourseDetailsActivity.
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() instanceof CourseDetailsActivity) {
                ((CourseDetailsActivity) getActivity()).replyToPerson(mArrReply
                        .get(msg.arg1).getId(), mArrReply.get(msg.arg1)
                        .getAuthorName());
            }

        }
    };

}
