/*
 * Lets the user choose which course classifies to keep as a custom filter, shown as tags in a flow
 * layout, and saves the choice in SpCache under "course_add_custom" as comma-separated ids.
 * onCreate reuses the classify list held in the static CourseHomeActivity.mCourseClassify, or
 * fetches it from the server, and then calls updateUi. updateUi loads the saved selection into
 * mCurrentSelectedList and builds the tag adapter. Tag clicks keep that set and the mCurrentCustom
 * string in step, and the "all" button clears both. Only the commit button writes the string back;
 * the back button finishes without saving.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.CourseClassify;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddCustomCourseActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AddCustomCourseActivity.class.getSimpleName();
    TagFlowLayout mFlowLayout;
    TagAdapter mTagAdapter;
    // comma-separated ids of the selected classifies; empty means "all"
    String mCurrentCustom;
    TextView mTvBtnAll;

    /**
     * Holds the selected ids and mirrors mCurrentCustom; as a HashSet it collapses duplicate ids,
     * and the rebuilt string follows the set's iteration order, not the click order.
     */
    Set<String> mCurrentSelectedList = new HashSet<>();

    CourseClassify mCourseClassify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_add_custom_course);
        initUi();
        // The static field shares the classify list with CourseHomeActivity, so the request runs
        // only when that list has not been loaded yet.
        if (CourseHomeActivity.mCourseClassify == null) {
            getClassifyData();
        } else {
            mCourseClassify = CourseHomeActivity.mCourseClassify;
            updateUi();
        }
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvBtnCommit).setOnClickListener(this);
        mTvBtnAll = (TextView) findViewById(R.id.tvBtnAll);
        mTvBtnAll.setOnClickListener(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
    }

    private void getClassifyData() {
        HttpRequest request = new HttpRequest(this);
        request.setM("course").setA("classType");
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                // The parsed result is stored in the static field first, so later openings of this
                // screen skip the request.
                CourseHomeActivity.mCourseClassify = JsonAnalyer.getCourseClassify(result);
                mCourseClassify = CourseHomeActivity.mCourseClassify;
                updateUi();
            }
        });
    }

    final void updateUi() {
        // The saved selection is read only once classify data exists, because updateListAdapter
        // and the click listener index into that list.
        mCurrentCustom = SpCache.loadString("course_add_custom");
        // This guard is needed because "".split(",") returns one empty element, which would
        // otherwise be added to the set as an id.
        if (!"".equals(mCurrentCustom)) {
            String[] split = mCurrentCustom.split(",");
            Collections.addAll(mCurrentSelectedList, split);
        }
        updateListAdapter();
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A click toggles the id at that position; positions match the classify list
                // because the tag names array was filled in the same order.
                if (mCurrentSelectedList.contains(mCourseClassify.getArrClassify().get(position).id)) {
                    mCurrentSelectedList.remove(mCourseClassify.getArrClassify().get(position).id);
                } else {
                    mCurrentSelectedList.add(mCourseClassify.getArrClassify().get(position).id);
                }
                // An empty set means "all", so the all button is highlighted instead of any tag.
                if (mCurrentSelectedList.size() == 0) {
                    mCurrentCustom = "";
                    mTvBtnAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_checked));
                } else {
                    List<String> strings = new ArrayList<>(mCurrentSelectedList);
                    StringBuilder sb = new StringBuilder();
                    for (String s : strings) {
                        sb.append(s).append(",");
                    }
                    // Drops the trailing comma: for ids "3" and "7" the builder holds "3,7,",
                    // which becomes "3,7".
                    mCurrentCustom = sb.substring(0, sb.length() - 1);
                    mTvBtnAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_normal));
                }
                // Redraws the tags so that getView recolors them from the updated mCurrentCustom.
                mTagAdapter.notifyDataChanged();
                return false;
            }
        });
    }

    private void updateListAdapter() {
        if ("".equals(mCurrentCustom)) {
            mTvBtnAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_checked));
        } else {
            mTvBtnAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_normal));
        }
        // The adapter is built only once; later calls just refresh it, because the tag names do
        // not change while the activity is open.
        if (mTagAdapter == null) {
            ArrayList<CourseClassify.Classify> classifies = mCourseClassify.getArrClassify();
            String[] strings = new String[classifies.size()];
            for (int i = 0; i < classifies.size(); i++) {
                strings[i] = classifies.get(i).name;
            }
            mTagAdapter = new TagAdapter<String>(strings) {
                @Override
                public View getView(FlowLayout parent, int position, String item) {
                    TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_flowlayout_item, mFlowLayout, false);
                    textView.setText(item);
                    // Each tag's color is computed from mCurrentCustom, not from the set, so both
                    // must be updated together; when the string is empty, no tag is checked.
                    if ("".equals(mCurrentCustom)) {
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_normal));
                    } else {
                        List<String> asList = Arrays.asList(mCurrentCustom.split(","));
                        if (asList.contains(mCourseClassify.getArrClassify().get(position).id)) {
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_checked));
                        } else {
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlayout_item_normal));
                        }
                    }
                    return textView;
                }
            };
            mFlowLayout.setAdapter(mTagAdapter);
        } else {
            mTagAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvBtnCommit:
                // Recording an empty string stores the "all" choice.
                SpCache.record("course_add_custom", mCurrentCustom);
                finish();
                break;
            case R.id.tvBtnAll:
                // Both the string and the set are cleared, so the next tag click starts from an
                // empty selection.
                mCurrentCustom = "";
                mCurrentSelectedList.clear();
                updateListAdapter();
                break;
            default:
                break;
        }
    }
}
