/*
 * Shows a two-column grid of courses that can be filtered by a classify tag, a method tag and a
 * free toggle, with pull-to-refresh and paged load-more. Each filter change, refresh and load-more
 * calls getData, which sends the current tag ids and free flag with a page number. Its callback
 * clears mArrData on page 1, appends each page's rows and redraws through updateListAdapter. The
 * tag lists come from a CourseClassify object shared through CourseHomeActivity's static field,
 * and a cached first page is shown at start while mArrData is still empty. The two filter popups
 * slide down with an arrow rotation, and opening one closes the other.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.CourseClassifyListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.CourseClassify;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class CourseClassifyActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    public static final String TAG = "CourseClassifyActivity";
    TextView mTvBtnFree;
    View mViewChooseClassify;
    TagFlowLayout mClassifyFlowLayout;
    TextView mTvCheckedClassify;
    View mViewChooseMethod;
    TagFlowLayout mMethodFlowLayout;
    TextView mTvCheckedMethod;
    XRecyclerView mRecyclerView;
    View mClassifyViewPopup;
    View mMethodViewPopup;
    /**
     * Rows on screen. The adapter is built over this list, and the code changes it in place with
     * clear and addAll and never reassigns it.
     */
    ArrayList<CourseInfo> mArrData = new ArrayList<>();
    /**
     * Last page requested. Every filter change and refresh resets it to 1, onLoadMore raises it,
     * and onFail lowers it after a failed later page.
     */
    int mCurrentPage;
    /**
     * Tag lists for both popups. Null until the shared copy is found in onCreate or
     * getClassifyData answers, and setTagAdapter does nothing while it is null.
     */
    CourseClassify mCourseClassify;
    /**
     * Chosen classify and method tags. Null means no filter and is sent to the server as an empty
     * id string.
     */
    CourseClassify.Classify mCurrentChooseClassify;
    CourseClassify.Classify mCurrentChooseMethod;
    private CourseClassifyListAdapter mListAdapter;
    /**
     * Free filter for the next request. The free button toggles it, and onFail resets it to
     * isFreeShown.
     */
    boolean isFree = false;
    boolean isFreeShown = false;// 屏幕上列表的免费筛选
    private ImageView mIvClassifyArrows;
    /**
     * Open flags for the two popups. Show sets them and dismiss clears them before the animation
     * runs, so a second tap during the slide already sees the new state.
     */
    private boolean isChooseClassifyViewShow = false;
    private View mClassifyViewAnimPopup;
    private ImageView mIvMethodArrows;
    private boolean isChooseMethodViewShow = false;
    private View mMethodViewAnimPopup;
    private TagAdapter mClassifyTagAdapter;
    private TagAdapter mMethodTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_course_classify);
        initUi();
        // The tag data is shared through CourseHomeActivity's static field. It is fetched here
        // only when that field is still null, and getClassifyData stores the answer back there.
        if (CourseHomeActivity.mCourseClassify == null) {
            getClassifyData();
        } else {
            mCourseClassify = CourseHomeActivity.mCourseClassify;
            setTagAdapter();
        }
        // The cached list is loaded off the main thread. onResult copies it into mArrData only while
        // that is still empty, so a late cache never replaces the server's rows, and then refreshes
        // or creates the adapter.
        DbManager.execute(new DbManager.DbTask<ArrayList<CourseInfo>>() {
            @Override
            public ArrayList<CourseInfo> asyncRun() {
                return DataCacheDAO.getInstance().getCourseClassify();
            }

            @Override
            public void onResult(ArrayList<CourseInfo> result) {
                if (mArrData.isEmpty()) {
                    mArrData.addAll(result);
                    updateListAdapter();
                }
            }
        });
        // The first request has empty classify and method ids and, since isFree starts false, no
        // free filter. As page 1 without pull-to-refresh, it opens the request dialog.
        mCurrentPage = 1;
        getData(mCurrentPage, false, "", "");
    }

    /**
     * Finds the views and wires their clicks. It runs before setTagAdapter and getData in
     * onCreate, because both use the flow layouts and the recycler view found here.
     */
    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        mTvBtnFree = (TextView) findViewById(R.id.tvBtnFree);
        mTvBtnFree.setOnClickListener(this);

        mViewChooseClassify = findViewById(R.id.llayoutChooseClassify);
        mTvCheckedClassify = (TextView) findViewById(R.id.tvCourseClassify);
        mIvClassifyArrows = (ImageView) findViewById(R.id.ivClassifyArrows);
        findViewById(R.id.rlayoutCourseClassify).setOnClickListener(this);
        mClassifyViewPopup = findViewById(R.id.rlayoutPopupClassify);
        mClassifyViewAnimPopup = findViewById(R.id.animPopupClassify);
        mClassifyFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayoutClassify);
        findViewById(R.id.vClosePopupClassify).setOnClickListener(this);
        findViewById(R.id.tvUnlimitedClassify).setOnClickListener(this);

        mViewChooseMethod = findViewById(R.id.llayoutChooseMethod);
        mTvCheckedMethod = (TextView) findViewById(R.id.tvTeachingMethod);
        mIvMethodArrows = (ImageView) findViewById(R.id.ivMethodArrows);
        findViewById(R.id.rlayoutTeachingMethod).setOnClickListener(this);
        mMethodViewPopup = findViewById(R.id.rlayoutPopupMethod);
        mMethodViewAnimPopup = findViewById(R.id.animPopupMethod);
        mMethodFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayoutMethod);
        findViewById(R.id.vClosePopupMethod).setOnClickListener(this);
        findViewById(R.id.tvUnlimitedMethod).setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        // View.inflate with a null parent gives the footer no layout params, so full width and
        // wrap-content height are set before it is added.
        View footView = View.inflate(this, R.layout.layout_load_more, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(footView);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    /**
     * Requests one page of courses for the given classify id, method id and the current free flag,
     * where an empty id means no filter. Paging, refresh and filter state are all settled in the
     * callback.
     */
    final void getData(final int page, final boolean isPullToRefresh, final String classId, final String method) {
        // isFree is copied now, so onSuccess records the flag this request was sent with, even if
        // the button is tapped again before the reply.
        final boolean free = isFree;
        HttpRequest request = new HttpRequest(this);
        // The dialog opens only for a first page that is not a pull-to-refresh. Free is sent as
        // "1" when set and as an empty string otherwise.
        request.setM("course").setA("selectClass").setOpenDialog(page ==1 && !isPullToRefresh).addGetParams("cat", classId)
                .addGetParams("type", method).addGetParams("free", isFree?"1":"").addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                ArrayList<CourseInfo> arr = JsonAnalyer.getCourseClassifyList(result);
                if (arr != null && !arr.isEmpty()) {
                    mArrData.addAll(arr);
                    updateListAdapter();
                    // Only a page 1 with empty classify and method ids is written to the cache
                    // that onCreate reads back. Later pages and tag-filtered pages leave it
                    // untouched.
                    if (page == 1 && "".equals(classId) && "".equals(method)) {
                        DbManager.execute(new DbManager.DbTask<Object>() {
                            @Override
                            public Object asyncRun() {
                                DataCacheDAO.getInstance().setCourseClassify(mArrData);
                                return null;
                            }
                        });
                    }
                }
            }

            @Override
            public void onWrong(HttpResult result) {
                String code = result.getErrno();
                // Error code "055" turns load-more off. Only a later page-1 onSuccess turns it
                // back on.
                if ("055".equals(code)) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                    // On page 1 the grid is redrawn from mArrData as it stands, so it does not
                    // keep showing rows from the previous filter.
                    if (page == 1) {
                        updateListAdapter();
                    }
                }
            }

            @Override
            public void onSuccess() {
                // On page 1 the list is cleared here, and onNormal only appends with addAll. New
                // results replace the old ones only because of this clear. Page 1 also turns
                // load-more back on, which a "055" reply may have turned off, and records the free
                // filter of the list now on screen.
                if (page == 1) {
                    mArrData.clear();
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                    }
                    mRecyclerView.setLoadingMoreEnabled(true);
                    isFreeShown = free;
                    letViewScrollToTop(mRecyclerView);
                } else {
                    // For later pages only the footer's loading state ends. The new rows were
                    // appended in onNormal.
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
                    mRecyclerView.loadMoreComplete();
                    // Undoes the increment from onLoadMore. For example, if page 3 fails, the
                    // counter goes back to 2, so the next load-more asks for page 3 again rather
                    // than skipping it.
                    mCurrentPage--;
                }
                // The list on screen is unchanged, so isFree and the button background go back to
                // its free filter. This undoes the flip a failed free-button request made and
                // leaves the filter alone after any other failed request.
                isFree = isFreeShown;
                if (isFree) {
                    mTvBtnFree.setBackgroundResource(R.drawable.shape_course_classify_free_checked);
                } else {
                    mTvBtnFree.setBackgroundResource(R.drawable.shape_course_classify_free_unchecked);
                }
            }
        });
    }

    /**
     * Creates the adapter on first use and only notifies it afterwards. Both the cache callback in
     * onCreate and getData's callbacks call this, and whichever runs first creates it.
     */
    final void updateListAdapter() {
        if (mListAdapter == null) {
            mListAdapter = new CourseClassifyListAdapter(this, mArrData);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void getClassifyData() {
        HttpRequest request = new HttpRequest(this);
        request.setM("course").setA("classType").setOpenDialog(false);
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                CourseHomeActivity.mCourseClassify = JsonAnalyer.getCourseClassify(result);
                mCourseClassify = CourseHomeActivity.mCourseClassify;
                setTagAdapter();
            }
        });
    }

    /**
     * Builds both tag flows from mCourseClassify. The string arrays hold only names, so a clicked
     * position indexes back into getArrClassify or getArrMethod, which must keep the order the
     * names were copied in.
     */
    final void setTagAdapter() {
        if (mCourseClassify != null) {
            ArrayList<CourseClassify.Classify> arrClassify = mCourseClassify.getArrClassify();
            ArrayList<CourseClassify.Classify> arrMethod = mCourseClassify.getArrMethod();
            String[] classify = new String[arrClassify.size()];
            String[] method = new String[arrMethod.size()];
            for (int i = 0; i < arrClassify.size(); i++) {
                classify[i] = arrClassify.get(i).name;
            }
            for (int i = 0; i < arrMethod.size(); i++) {
                method[i] = arrMethod.get(i).name;
            }
            mClassifyTagAdapter = new TagAdapter<String>(classify) {
                @Override
                public View getView(FlowLayout parent, int position, String item) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_flowlayout_item, mClassifyFlowLayout, false);
                    tv.setText(item);
                    return tv;
                }
            };
            mClassifyFlowLayout.setAdapter(mClassifyTagAdapter);
            mClassifyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    dismissClassifyView();
                    // The position maps straight into the list the names came from, for example
                    // tag 2 selects getArrClassify().get(2).
                    mCurrentChooseClassify = mCourseClassify.getArrClassify().get(position);
                    // The chosen name replaces the prompt view. Page 1 is then reloaded with this
                    // tag and the current method filter.
                    mViewChooseClassify.setVisibility(View.GONE);
                    mTvCheckedClassify.setVisibility(View.VISIBLE);
                    mTvCheckedClassify.setText(mCurrentChooseClassify.name);
                    mCurrentPage = 1;
                    String classId = (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id;
                    String method = (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id;
                    getData(mCurrentPage, false, classId, method);
                    return false;
                }
            });
            mMethodTagAdapter = new TagAdapter<String>(method) {
                @Override
                public View getView(FlowLayout parent, int position, String item) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_flowlayout_item, mMethodFlowLayout, false);
                    tv.setText(item);
                    return tv;
                }
            };
            mMethodFlowLayout.setAdapter(mMethodTagAdapter);
            mMethodFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    dismissMethodView();
                    // Same flow as the classify tag: the name replaces the prompt, and page 1 is
                    // reloaded keeping the classify filter.
                    mCurrentChooseMethod = mCourseClassify.getArrMethod().get(position);
                    mViewChooseMethod.setVisibility(View.GONE);
                    mTvCheckedMethod.setVisibility(View.VISIBLE);
                    mTvCheckedMethod.setText(mCurrentChooseMethod.name);
                    mCurrentPage = 1;
                    String classId = (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id;
                    String method = (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id;
                    getData(mCurrentPage, false, classId, method);
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // Unlimited clears only this popup's filter: tag set to null, no tag left selected in
            // the flow, prompt shown again, then page 1 reloaded with the method filter kept. It
            // acts only while the popup is open.
            case R.id.tvUnlimitedClassify:
                if (isChooseClassifyViewShow) {
                    mCurrentChooseClassify = null;
                    mTvCheckedClassify.setText("");
                    HashSet<Integer> selectedPos = new HashSet<>();
                    if (mClassifyTagAdapter != null) {
                        mClassifyTagAdapter.setSelectedList(selectedPos);
                    }
                    mViewChooseClassify.setVisibility(View.VISIBLE);
                    mTvCheckedClassify.setVisibility(View.INVISIBLE);
                    dismissClassifyView();
                    mCurrentPage = 1;
                    getData(mCurrentPage, false, (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id, (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id);
                }
                break;
            case R.id.vClosePopupClassify:
                if (isChooseClassifyViewShow) {
                    dismissClassifyView();
                }
                break;
            // Same as the classify case for the method popup, keeping the classify filter.
            case R.id.tvUnlimitedMethod:
                if (isChooseMethodViewShow) {
                    mCurrentChooseMethod = null;
                    mTvCheckedMethod.setText("");
                    HashSet<Integer> selectedPos = new HashSet<>();
                    if (mMethodTagAdapter != null) {
                        mMethodTagAdapter.setSelectedList(selectedPos);
                    }
                    mViewChooseMethod.setVisibility(View.VISIBLE);
                    mTvCheckedMethod.setVisibility(View.INVISIBLE);
                    dismissMethodView();
                    mCurrentPage = 1;
                    getData(mCurrentPage, false, (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id, (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id);
                }
                break;
            case R.id.vClosePopupMethod:
                if (isChooseMethodViewShow) {
                    dismissMethodView();
                }
                break;
            case R.id.ivSearch://搜索
                Intent toCourseSearch = new Intent(this, CourseSearchActivity.class);
                startActivity(toCourseSearch);
                break;
            case R.id.rlayoutCourseClassify:
                //课程分类
                if (isChooseClassifyViewShow) {
                    dismissClassifyView();
                } else {
                    showClassifyView();
                }
                break;
            case R.id.rlayoutTeachingMethod:
                //教学方法
                if (isChooseMethodViewShow) {
                    dismissMethodView();
                } else {
                    showMethodView();
                }
                break;
            case R.id.tvBtnFree:
                //免费课
                isFree = !isFree;
                mCurrentPage = 1;
                String classId = (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id;
                String method = (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id;
                getData(mCurrentPage, false, classId, method);
                if (isFree) {
                    mTvBtnFree.setBackgroundResource(R.drawable.shape_course_classify_free_checked);
                } else {
                    mTvBtnFree.setBackgroundResource(R.drawable.shape_course_classify_free_unchecked);
                }
                break;
        }
    }

    /**
     * Closes the method popup first so at most one is open. Then, over 300 ms, it rotates the
     * arrow from 0 to 180 degrees and slides the panel from above down to translationY 0.
     */
    private void showClassifyView() {
        if (isChooseMethodViewShow) {
            dismissMethodView();
        }
        isChooseClassifyViewShow = true;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ivArrowsAnim = ObjectAnimator.ofFloat(mIvClassifyArrows, "rotation", 0F,180F);
        int height = 0;
        // The start offset is the negated flow height; for example, a height of 300 gives
        // dpToPx(-300). Before the flow has been measured, -200 is used instead.
        if (mClassifyFlowLayout.getMeasuredHeight() != 0) {
            height = -mClassifyFlowLayout.getMeasuredHeight();
        } else {
            height = -200;
        }
        ObjectAnimator argValueAnim = ObjectAnimator.ofFloat(mClassifyViewAnimPopup, "translationY", com.norvavel.archcollege.model.utils.DpUtils.dpToPx(this, height), 0F);
        animatorSet.play(ivArrowsAnim).with(argValueAnim);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible when the animation starts, so it is never shown at its
                // resting place before sliding in.
                mClassifyViewPopup.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of showClassifyView. The arrow turns from 180 to 360 degrees, which looks the same
     * as 0, and the panel slides from 0 back up to the same offset. Tag clicks and both close
     * controls also call it.
     */
    final void dismissClassifyView() {
        isChooseClassifyViewShow = false;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ivArrowsAnim = ObjectAnimator.ofFloat(mIvClassifyArrows, "rotation", 180F,360F);
        int height = 0;
        if (mClassifyFlowLayout.getMeasuredHeight() != 0) {
            height = -mClassifyFlowLayout.getMeasuredHeight();
        } else {
            height = -200;
        }
        ObjectAnimator argValueAnim = ObjectAnimator.ofFloat(mClassifyViewAnimPopup, "translationY", 0F, com.norvavel.archcollege.model.utils.DpUtils.dpToPx(this, height));
        animatorSet.play(ivArrowsAnim).with(argValueAnim);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the slide ends, so the panel stays visible while it moves
                // up.
                mClassifyViewPopup.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Mirror of showClassifyView for the method popup; it closes the classify popup first.
     */
    private void showMethodView() {
        if (isChooseClassifyViewShow) {
            dismissClassifyView();
        }
        isChooseMethodViewShow = true;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ivArrowsAnim = ObjectAnimator.ofFloat(mIvMethodArrows, "rotation", 0F,180F);
        int height = 0;
        if (mMethodFlowLayout.getMeasuredHeight() != 0) {
            height = -mMethodFlowLayout.getMeasuredHeight();
        } else {
            height = -200;
        }
        ObjectAnimator argValueAnim = ObjectAnimator.ofFloat(mMethodViewAnimPopup, "translationY", com.norvavel.archcollege.model.utils.DpUtils.dpToPx(this, height), 0F);
        animatorSet.play(ivArrowsAnim).with(argValueAnim);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mMethodViewPopup.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Mirror of dismissClassifyView for the method popup, hiding it only when the slide ends.
     */
    final void dismissMethodView() {
        isChooseMethodViewShow = false;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ivArrowsAnim = ObjectAnimator.ofFloat(mIvMethodArrows, "rotation", 180F,360F);
        int height = 0;
        if (mMethodFlowLayout.getMeasuredHeight() != 0) {
            height = -mMethodFlowLayout.getMeasuredHeight();
        } else {
            height = -200;
        }
        ObjectAnimator argValueAnim = ObjectAnimator.ofFloat(mMethodViewAnimPopup, "translationY", 0F, com.norvavel.archcollege.model.utils.DpUtils.dpToPx(this, height));
        animatorSet.play(ivArrowsAnim).with(argValueAnim);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMethodViewPopup.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Pull-to-refresh reloads page 1 with both current filters. Passing true keeps the dialog off
     * and lets the callback end the refresh indicator on success or failure.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        String classId = (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id;
        String method = (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id;
        getData(mCurrentPage, true, classId, method);
    }

    @Override
    public void onLoadMore() {
        // The page counter advances before the request is sent, and onFail takes it back. Current
        // filters are carried over, and an unset filter is sent as "".
        mCurrentPage = mCurrentPage + 1;
        String classId = (mCurrentChooseClassify==null)?"":mCurrentChooseClassify.id;
        String method = (mCurrentChooseMethod==null)?"":mCurrentChooseMethod.id;
        // Passing false marks this as not a refresh, so onSuccess and onFail end the footer's
        // loading state for this page.
        getData(mCurrentPage, false, classId, method);
    }
}
