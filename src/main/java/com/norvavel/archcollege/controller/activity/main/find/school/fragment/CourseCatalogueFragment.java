/*
 * Builds the catalogue tab of a course details screen in one of two modes, chosen from the
 * fragment arguments. In collection mode it shows a two-column grid of courses; otherwise it
 * builds a vertical list of chapter rows by hand for a single or series course. Course data comes
 * from static fields of CourseDetailsActivity, and the chosen chapter is written back to its
 * static mCurrentChapter. That field is shared by every row, every click handler and every later
 * refresh. notifyDataSetChanged rebuilds the whole tab and does nothing until both the data and
 * the views from initView exist, and tapping a row animates its dot and then opens PlayerActivity
 * for that chapter.
 */
package com.norvavel.archcollege.controller.activity.main.find.school.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.CourseDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.find.school.PlayerActivity;
import com.norvavel.archcollege.model.adapter.CourseClassifyListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.CourseDetails;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @文件描述 资源详情 目录
 */
public class CourseCatalogueFragment extends BaseFragment {

    public static final String TAG = "CourseCatalogueFragment";

    private LinearLayout mLinearLayout;
    private XRecyclerView mRecyclerView;//课程集合的list
    private CourseClassifyListAdapter mListAdapter;
    /**
     * Holds the collection list in collection mode; each refresh replaces it with the list
     * reference from mCourseCollectionDetail.
     */
    private ArrayList<CourseInfo> mArrData = new ArrayList<>();

    /**
     * Maps each chapter id to its row view so click handlers can find the dots of the old and new
     * current rows. It is cleared and refilled on every rebuild, and when two chapters share an id
     * the later row replaces the earlier entry.
     */
    HashMap<String,View> mChapterViews = new HashMap<>();

    /**
     * Set once in onCreateView; it decides the layout, which of mRecyclerView or mLinearLayout
     * initView fills, and which branch of notifyDataSetChanged runs.
     */
    private boolean isCourseCollection = false;//是否为课程集合 和系列课
    /**
     * Read only in chapter mode. The id is kept until a row with exactly that id is built, so an
     * id that matches no chapter survives to the next rebuild.
     */
    private String mAutoPlayChapterId;// 自动播放chapterId，播放一次后清空

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Collection mode takes priority: when isCourseCollection is true the "autoPlay" argument
        // is never read, and missing arguments fall back to chapter mode.
        if(arguments!=null && arguments.getBoolean("isCourseCollection",false)){
            isCourseCollection = true;
            return inflater.inflate(R.layout.fragment_teacher_course, container, false);
        }else{
            // An empty "autoPlay" string counts as absent, so mAutoPlayChapterId stays null and
            // the first-chapter default applies instead.
            if(arguments!=null && !TextUtils.isEmpty(arguments.getString("autoPlay"))){
                mAutoPlayChapterId = arguments.getString("autoPlay");
            }
            return inflater.inflate(R.layout.fragment_course_catalogue, container, false);
        }
    }

    @Override
    protected void initView(View view) {
        if(isCourseCollection){
            mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
            // The grid has neither pull to refresh nor a load-more footer, so its contents change
            // only through notifyDataSetChanged.
            mRecyclerView.setLoadingMoreEnabled(false);
            mRecyclerView.setPullRefreshEnabled(false);
            // Two columns, with items stacked vertically at varying heights; the setOrientation
            // call that follows sets the same value again.
            final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(
                    2,   //设置一行几列
                    StaggeredGridLayoutManager.VERTICAL);
            gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager(gridLayoutManager);
        }else{
            mLinearLayout = view.findViewById(R.id.llayout);
        }
    }

    @Override
    protected void initData() {
        notifyDataSetChanged();
    }

    /**
     * Can be called before initView or before the activity has data, because the null checks on
     * the static data and on the view fields make it do nothing in those cases.
     */
    public void notifyDataSetChanged(){
        if(isCourseCollection){
            if(CourseDetailsActivity.mCourseCollectionDetail !=null && mRecyclerView !=null){
                // A null list leaves the existing adapter and grid untouched.
                mArrData = CourseDetailsActivity.mCourseCollectionDetail.getArrCourseCollection();
                if(mArrData!=null){
                    updateListAdapter();
                }
            }
        }else{
            if(CourseDetailsActivity.mCourseDetails!=null && mLinearLayout !=null){
                // Clearing the container and the map first means that repeated calls rebuild the
                // list rather than append duplicate rows.
                mLinearLayout.removeAllViews();
                mChapterViews.clear();
                // Series courses show a header row for each group followed by that group's chapter
                // rows; other courses list their chapters flat.
                if(CourseDetailsActivity.mCourseDetails.isHasBigCourse()){//series course
                    ArrayList<CourseDetails.CourseChapter> arrCourseChapter = CourseDetailsActivity.mCourseDetails.getArrCourseChapter();
                    if(arrCourseChapter!=null) {
                        // j walks the groups and i walks the chapters inside each group; both
                        // indices feed the default-chapter choice and the connector lines.
                        for (int j = 0; j < arrCourseChapter.size(); j++) {
                            View big = View.inflate(getActivity(), R.layout.layout_course_details_big_chapter, null);
                            final CourseDetails.CourseChapter curCourseChapter = arrCourseChapter.get(j);
                            TextView tv = big.findViewById(R.id.tv);
                            tv.setText(curCourseChapter.name);
                            mLinearLayout.addView(big);

                            final ArrayList<CourseDetails.Chapter> arrChapter = curCourseChapter.arrChapter;
                            if(arrChapter!=null){
                                for(int i=0; i< arrChapter.size();i++){
                                    View v = View.inflate(getActivity(), R.layout.layout_course_details_small_chapter, null);
                                    final CourseDetails.Chapter curChapter = arrChapter.get(i);
                                    final ImageView ivPoint = v.findViewById(R.id.ivPoint);

                                    // Pivot at half of DpUtils.dpToPx(getActivity(), 9) on both axes, so the
                                    // 1.5x scale below grows around that point.
                                    ViewHelper.setPivotX(ivPoint, DpUtils.dpToPx(getActivity(), 9) / 2);
                                    ViewHelper.setPivotY(ivPoint, DpUtils.dpToPx(getActivity(), 9) / 2);
                                    // With an autoplay id, the matching chapter becomes current
                                    // and the player opens once while the rows are still being
                                    // built. No default chapter is chosen before the match.
                                    if(mAutoPlayChapterId!=null){
                                        // Chapter ids are compared with equals on curChapter.id,
                                        // so every chapter needs a non-null id at this point.
                                        if(curChapter.id.equals(mAutoPlayChapterId)){
                                            CourseDetailsActivity.mCurrentChapter = curChapter;
                                            // Clearing the id right after the match makes later
                                            // rows and later rebuilds skip autoplay, so the player
                                            // opens at most once for each id.
                                            mAutoPlayChapterId = null;
                                            gotoPlayerActivity(curChapter);
                                        }
                                    }else{
                                        if(CourseDetailsActivity.mCurrentChapter==null){
                                            // Only the first chapter of the first group becomes
                                            // the default. For example, if group 0 has no
                                            // chapters, no row has both j==0 and i==0, so no
                                            // chapter becomes current and every dot stays at
                                            // normal size.
                                            if(j==0 && i==0){
                                                CourseDetailsActivity.mCurrentChapter = curChapter;
                                            }
                                        }
                                    }

                                    // Marks the current chapter with the play icon at 1.5x. A
                                    // chapter that was already current keeps the mark across
                                    // rebuilds because mCurrentChapter is static on the activity.
                                    if(CourseDetailsActivity.mCurrentChapter!=null && curChapter.id.equals(CourseDetailsActivity.mCurrentChapter.id)){
                                        ivPoint.setImageResource(R.drawable.icon_course_point_play);
                                        ViewHelper.setScaleX(ivPoint,1.5f);
                                        ViewHelper.setScaleY(ivPoint,1.5f);
                                    }else{
                                        // A chapter counts as open when it is paid or its isFree
                                        // string equals "1". For example, isPayed false with
                                        // isFree "0" gives the light gray dot here and font_9 text
                                        // below, while isFree "1" gives the black dot and font_3.
                                        if(curChapter.isPayed||"1".equals(curChapter.isFree)){
                                            ivPoint.setImageResource(R.drawable.icon_course_point_black);
                                        }else{
                                            ivPoint.setImageResource(R.drawable.icon_course_point_light_gray);
                                        }
                                        ViewHelper.setScaleX(ivPoint,1.0f);
                                        ViewHelper.setScaleY(ivPoint,1.0f);
                                    }
                                    v.findViewById(R.id.vLineTop).setBackgroundColor(Color.parseColor("#999999"));
                                    v.findViewById(R.id.vlineBottom).setBackgroundColor(Color.parseColor("#999999"));

                                    // Hides the connector lines at the ends of each group's list
                                    // so the dots read as one track. With three chapters, row 0
                                    // hides its top line, row 2 hides its bottom line and row 1
                                    // keeps both; with one chapter, row 0 hides both.
                                    if(i==0){
                                        v.findViewById(R.id.vLineTop).setVisibility(View.INVISIBLE);
                                        if(arrChapter.size()==1){
                                            v.findViewById(R.id.vlineBottom).setVisibility(View.INVISIBLE);
                                        }
                                    }else if(i==arrChapter.size()-1){
                                        v.findViewById(R.id.vlineBottom).setVisibility(View.INVISIBLE);
                                    }

                                    TextView tvName = v.findViewById(R.id.tvName);
                                    TextView tvDuration = v.findViewById(R.id.tvDuration);
                                    tvName.setText(curChapter.name);
                                    tvDuration.setText(curChapter.duration);
                                    // Uses the same open rule as the dot icon, so locked chapters
                                    // get both the gray dot and the lighter text.
                                    if(curChapter.isPayed||"1".equals(curChapter.isFree)){
                                        tvName.setTextColor(getResources().getColor(R.color.font_3));
                                        tvDuration.setTextColor(getResources().getColor(R.color.font_3));
                                    }else{
                                        tvName.setTextColor(getResources().getColor(R.color.font_9));
                                        tvDuration.setTextColor(getResources().getColor(R.color.font_9));
                                    }
                                    // The tag carries the chapter, so the click handler reads it
                                    // from the clicked view instead of from the loop variable.
                                    v.setTag(curChapter);
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Step one shrinks the current row's dot from 1.5x
                                            // to 1x and restores its open or locked icon. It is
                                            // skipped when no listed chapter is current.
                                            View currentRow = CourseDetailsActivity.mCurrentChapter==null ? null : mChapterViews.get(CourseDetailsActivity.mCurrentChapter.id);
                                            if(currentRow!=null){
                                                ImageView currentPoint = currentRow.findViewById(R.id.ivPoint);
                                                CourseDetails.Chapter currentChapter = (CourseDetails.Chapter) currentRow.getTag();
                                                // The previous row's dot returns to the icon the
                                                // open rule picks for its own chapter, not to the
                                                // clicked chapter's icon.
                                                if(currentChapter.isPayed||"1".equals(currentChapter.isFree)){
                                                    currentPoint.setImageResource(R.drawable.icon_course_point_black);
                                                }else{
                                                    currentPoint.setImageResource(R.drawable.icon_course_point_light_gray);
                                                }
                                                ObjectAnimator.ofFloat(currentPoint,"scaleX",1.5f,1f).setDuration(300).start();
                                                ObjectAnimator.ofFloat(currentPoint,"scaleY",1.5f,1f).setDuration(300).start();
                                            }

                                            // The clicked chapter becomes current at once, before
                                            // any animation ends, so a rebuild during the
                                            // animation already marks it.
                                            final CourseDetails.Chapter clickedChapter = (CourseDetails.Chapter) view.getTag();
                                            CourseDetailsActivity.mCurrentChapter = clickedChapter;
                                            // The row is looked up by id, so with a duplicate id
                                            // the dot that animates is the one in the row that was
                                            // added last.
                                            View clickedRow = mChapterViews.get(clickedChapter.id);
                                            final ImageView clickedPoint = clickedRow.findViewById(R.id.ivPoint);
                                            clickedPoint.setImageResource(R.drawable.icon_course_point_play);
                                            // Both axes animate from 1x to 1.5x over 300 ms around
                                            // the pivot set while the row was built.
                                            ObjectAnimator.ofFloat(clickedPoint,"scaleX",1f,1.5f).setDuration(300).start();
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(clickedPoint,"scaleY",1f,1.5f);
                                            // Only the scaleY animator carries the listener, so
                                            // the player opens once, when that 300 ms animation
                                            // ends.
                                            animator.setDuration(300).addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    gotoPlayerActivity(clickedChapter);
                                                }
                                            });
                                            animator.start();
                                        }
                                    });
                                    mLinearLayout.addView(v);
                                    // The map entry is written after the row is attached, and rows
                                    // are added in list order.
                                    mChapterViews.put(curChapter.id,v);
                                }
                            }
                        }
                        // Bottom spacer of height DpUtils.dpToPx(getActivity(), 80). In series mode it is
                        // added only when the group list is not null.
                        TextView tv = new TextView(getActivity());
                        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(getActivity(), 80))); //设置高度
                        mLinearLayout.addView(tv);
                    }
                }else{//single course
                    // Flat list for a course without series groups; it builds rows and handles
                    // clicks as the series branch does, but the default chapter is simply index 0.
                    ArrayList<CourseDetails.Chapter> arrChapter = CourseDetailsActivity.mCourseDetails.getArrChapter();
                    if(arrChapter!=null){
                        for(int i=0; i< arrChapter.size();i++){
                            View v = View.inflate(getActivity(), R.layout.layout_course_details_small_chapter, null);
                            final CourseDetails.Chapter curChapter = arrChapter.get(i);
                            final ImageView ivPoint = v.findViewById(R.id.ivPoint);

                            ViewHelper.setPivotX(ivPoint, DpUtils.dpToPx(getActivity(), 9) / 2);
                            ViewHelper.setPivotY(ivPoint, DpUtils.dpToPx(getActivity(), 9) / 2);
                            if(mAutoPlayChapterId!=null){
                                if(curChapter.id.equals(mAutoPlayChapterId)){
                                    CourseDetailsActivity.mCurrentChapter = curChapter;
                                    mAutoPlayChapterId = null;
                                    gotoPlayerActivity(curChapter);
                                }
                            }else{
                                if(CourseDetailsActivity.mCurrentChapter==null){
                                    // With no autoplay id and no current chapter, the first row
                                    // becomes current; a non-null mCurrentChapter from earlier is
                                    // kept.
                                    if(i==0){
                                        CourseDetailsActivity.mCurrentChapter = curChapter;
                                    }
                                }
                            }

                            if(CourseDetailsActivity.mCurrentChapter!=null && curChapter.id.equals(CourseDetailsActivity.mCurrentChapter.id)){
                                ivPoint.setImageResource(R.drawable.icon_course_point_play);
                                ViewHelper.setScaleX(ivPoint,1.5f);
                                ViewHelper.setScaleY(ivPoint,1.5f);
                            }else{
                                if(curChapter.isPayed||"1".equals(curChapter.isFree)){
                                    ivPoint.setImageResource(R.drawable.icon_course_point_black);
                                }else{
                                    ivPoint.setImageResource(R.drawable.icon_course_point_light_gray);
                                }
                                ViewHelper.setScaleX(ivPoint,1.0f);
                                ViewHelper.setScaleY(ivPoint,1.0f);
                            }
                            v.findViewById(R.id.vLineTop).setBackgroundColor(Color.parseColor("#999999"));
                            v.findViewById(R.id.vlineBottom).setBackgroundColor(Color.parseColor("#999999"));

                            // Same end-line rule as in the series branch, applied to the one flat
                            // list.
                            if(i==0){
                                v.findViewById(R.id.vLineTop).setVisibility(View.INVISIBLE);
                                if(arrChapter.size()==1){
                                    v.findViewById(R.id.vlineBottom).setVisibility(View.INVISIBLE);
                                }
                            }else if(i==arrChapter.size()-1){
                                v.findViewById(R.id.vlineBottom).setVisibility(View.INVISIBLE);
                            }

                            TextView tvName = v.findViewById(R.id.tvName);
                            TextView tvDuration = v.findViewById(R.id.tvDuration);
                            tvName.setText(curChapter.name);
                            tvDuration.setText(curChapter.duration);
                            if(curChapter.isPayed||"1".equals(curChapter.isFree)){
                                tvName.setTextColor(getResources().getColor(R.color.font_3));
                                tvDuration.setTextColor(getResources().getColor(R.color.font_3));
                            }else{
                                tvName.setTextColor(getResources().getColor(R.color.font_9));
                                tvDuration.setTextColor(getResources().getColor(R.color.font_9));
                            }
                            v.setTag(curChapter);
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    View currentRow = CourseDetailsActivity.mCurrentChapter==null ? null : mChapterViews.get(CourseDetailsActivity.mCurrentChapter.id);
                                    if(currentRow!=null){
                                        ImageView currentPoint = currentRow.findViewById(R.id.ivPoint);
                                        CourseDetails.Chapter currentChapter = (CourseDetails.Chapter) currentRow.getTag();
                                        if(currentChapter.isPayed||"1".equals(currentChapter.isFree)){
                                            currentPoint.setImageResource(R.drawable.icon_course_point_black);
                                        }else{
                                            currentPoint.setImageResource(R.drawable.icon_course_point_light_gray);
                                        }

                                        ObjectAnimator.ofFloat(currentPoint,"scaleX",1.5f,1f).setDuration(300).start();
                                        ObjectAnimator.ofFloat(currentPoint,"scaleY",1.5f,1f).setDuration(300).start();
                                    }

                                    // Same order as in the series branch: the current chapter is
                                    // updated first, and the player starts when the scaleY
                                    // animation ends.
                                    final CourseDetails.Chapter clickedChapter = (CourseDetails.Chapter) view.getTag();
                                    CourseDetailsActivity.mCurrentChapter = clickedChapter;
                                    View clickedRow = mChapterViews.get(clickedChapter.id);
                                    final ImageView clickedPoint = clickedRow.findViewById(R.id.ivPoint);
                                    clickedPoint.setImageResource(R.drawable.icon_course_point_play);

                                    ObjectAnimator.ofFloat(clickedPoint,"scaleX",1f,1.5f).setDuration(300).start();
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(clickedPoint,"scaleY",1f,1.5f);
                                    animator.setDuration(300).addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            gotoPlayerActivity(clickedChapter);
                                        }
                                    });
                                    animator.start();

                                }
                            });
                            mLinearLayout.addView(v);
                            mChapterViews.put(curChapter.id,v);
                        }
                    }

                    // Unlike the series branch, this spacer is added even when the chapter list is
                    // null.
                    TextView tv = new TextView(getActivity());
                    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(getActivity(), 80))); //设置高度
                    mLinearLayout.addView(tv);
                }
            }
        }
    }

    /**
     * On the first call, creates the adapter with the current mArrData and attaches it; later
     * calls only ask the existing adapter to redraw and do not pass it the list again.
     */
    private void updateListAdapter() {
        if(mListAdapter==null){
            mListAdapter = new CourseClassifyListAdapter(getActivity(),mArrData);
            mRecyclerView.setAdapter(mListAdapter);
        }else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * jump to player activity
     * @param curChapter
     */
    final void gotoPlayerActivity(CourseDetails.Chapter curChapter) {
        // Shared by the autoplay path and row clicks; the chapter object is passed to the player
        // as the "chapter" extra.
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("chapter", curChapter);
        startActivity(intent);
    }

}
