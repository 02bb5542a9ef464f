/*
 * Exercises the school home list, banner auto-turn, custom category choice, classification
 * filters, teacher pages and course search under Robolectric against the TestServer stub. Each
 * test starts the stub, builds activities with setup and waits on the list sizes held in their
 * fields. row() binds list rows through the adapter, so rows can be read whether or not they are
 * on screen. One test stops the stub so requests fail and restarts it in a finally block.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.utils.SpCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学堂：课程首页、课程分类、定制课程、名师、课程搜索，连后台替身（11 门课程，3 位老师）。 */
@RunWith(RobolectricTestRunner.class)
public class SchoolHomeTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 列表第 position 项（前面有刷新头与列表头）的行 View，由适配器直接给出 */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // Creates a holder of the position's own view type and binds it. Positions count header
        // rows, such as the refresh header and list header at 0 and 1 on the home list.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void homeListsCoursesAndOpensOne() throws Exception {
        final CourseHomeActivity a = start(CourseHomeActivity.class, new Intent());
        // The first page holds 10 of the 11 courses, and the banner has 2 pages.
        TestServer.await(() -> a.mArrData.size() == 10 && a.mArrBanner.size() == 2);
        // 第 0、1 行是刷新头与列表头；第一门课是推荐课
        View first = row(a.mRecyclerView, 2);
        assertEquals("建筑制图基础", text(first, R.id.tvName));
        assertEquals("￥199", text(first, R.id.tvPrice));
        assertEquals("免费", text(row(a.mRecyclerView, 3), R.id.tvPrice));
        first.performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The click starts the details page with the course id and type as string extras.
        assertEquals("501", details.getStringExtra("id"));
        assertEquals("0", details.getStringExtra("type"));
        // 第二页只剩一门
        a.onLoadMore();
        TestServer.await(() -> a.mArrData.size() == 11);
    }

    @Test
    public void bannerTurnsByItselfAfterTheListLoads() throws Exception {
        final CourseHomeActivity a = start(CourseHomeActivity.class, new Intent());
        TestServer.await(() -> a.mArrData.size() == 10 && a.mArrBanner.size() == 2);
        // 第二页到来，列表更新（列表头随之脱开又接上）
        a.onLoadMore();
        TestServer.await(() -> a.mArrData.size() == 11);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        int item = pager.getCurrentItem();
        // 5.5 s of looper time must move the banner exactly one page forward.
        idle(5500);
        assertEquals(item + 1, pager.getCurrentItem());
    }

    @Test
    public void customCoursesFilterTheHomeList() throws Exception {
        final AddCustomCourseActivity c = start(AddCustomCourseActivity.class, new Intent());
        TestServer.await(() -> c.mTagAdapter != null);
        // Five category tags. Clicking children 0 and 2 selects the categories with ids 1 and 3.
        assertEquals(5, c.mFlowLayout.getChildCount());
        c.mFlowLayout.getChildAt(0).performClick();
        c.mFlowLayout.getChildAt(2).performClick();
        c.findViewById(R.id.tvBtnCommit).performClick();
        // Commit saves the choice under course_add_custom as a comma list and finishes the screen.
        // The ids are compared as sets, so their order does not matter.
        assertTrue(c.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("1", "3")),
                new HashSet<>(Arrays.asList(SpCache.loadString("course_add_custom").split(","))));

        // 建筑设计与城市规划：5 门
        final CourseHomeActivity a = start(CourseHomeActivity.class, new Intent());
        // A new home page filtered to the two chosen categories lists 5 courses, and the header
        // counts 2 categories.
        TestServer.await(() -> a.mArrData.size() == 5);
        assertEquals("已定制2类课程", text(a.getWindow().getDecorView(), R.id.tvCustomDesc));
    }

    @Test
    public void classifyFiltersByCategoryMethodAndFree() throws Exception {
        final CourseClassifyActivity a = start(CourseClassifyActivity.class, new Intent());
        // Waits for the first page of 10 and for the category data that fills the tag layouts.
        TestServer.await(() -> a.mArrData.size() == 10 && a.mCourseClassify != null);
        // Five category tags and three teaching-method tags.
        assertEquals(5, a.mClassifyFlowLayout.getChildCount());
        assertEquals(3, a.mMethodFlowLayout.getChildCount());

        // The category panel is opened before a tag is clicked.
        a.findViewById(R.id.rlayoutCourseClassify).performClick();
        View tag = a.mClassifyFlowLayout.getChildAt(1);
        tag.performClick();
        assertTrue(tag.isSelected());
        assertEquals("建筑制图", a.mTvCheckedClassify.getText().toString());
        // The chosen category leaves 2 courses; adding the free filter leaves 1.
        TestServer.await(() -> a.mArrData.size() == 2);

        a.findViewById(R.id.tvBtnFree).performClick();
        TestServer.await(() -> a.mArrData.size() == 1);
        assertEquals("建筑构造详图", a.mArrData.get(0).getName());

        // 不限分类：所有免费课
        idle(400);
        a.findViewById(R.id.rlayoutCourseClassify).performClick();
        a.findViewById(R.id.tvUnlimitedClassify).performClick();
        // Unlimited category with the free filter still on gives all 4 free courses and clears the
        // tag selection.
        TestServer.await(() -> a.mArrData.size() == 4);
        assertFalse(a.mClassifyFlowLayout.getChildAt(1).isSelected());

        // 授课方式：直播课
        idle(400);
        a.findViewById(R.id.rlayoutTeachingMethod).performClick();
        // Method child 1 is live lessons, which together with the free filter leaves a single
        // course.
        a.mMethodFlowLayout.getChildAt(1).performClick();
        assertEquals("直播课", a.mTvCheckedMethod.getText().toString());
        TestServer.await(() -> a.mArrData.size() == 1);
        assertEquals("乡村规划直播课", a.mArrData.get(0).getName());
    }

    @Test
    public void classifyKeepsItsFilterAndPagesWhenRequestsFail() throws Exception {
        // 替身没开：分类与第一页都取不到；弹出分类，点不限
        CourseHomeActivity.mCourseClassify = null;
        TestServer.start().stop();
        // a is assigned inside try so the stub is restarted in finally even if opening the page
        // throws.
        final CourseClassifyActivity a;
        try {
            a = start(CourseClassifyActivity.class, new Intent());
            a.findViewById(R.id.rlayoutCourseClassify).performClick();
            a.findViewById(R.id.tvUnlimitedClassify).performClick();
        } finally {
            TestServer.start();
        }
        // With the stub up again, a refresh must still load 10 courses despite the failed start.
        a.onRefresh();
        TestServer.await(() -> a.mArrData.size() == 10);

        // 加载第二页失败：页码退回，免费筛选不变；再加载取到第二页
        TestServer.start().stop();
        try {
            a.onLoadMore();
            // Either outcome ends the wait, so a failed load that wrongly turns on the free filter
            // is caught by the assertions below rather than by a timeout.
            TestServer.await(() -> a.mCurrentPage == 1 || a.isFree);
        } finally {
            TestServer.start();
        }
        // The page counter must fall back to 1 after the failed second page, so the next load asks
        // for page 2 again.
        assertEquals(1, a.mCurrentPage);
        assertFalse(a.isFree);
        a.onLoadMore();
        TestServer.await(() -> a.mArrData.size() == 11);

        // 翻到底后换成免费课：又能加载更多
        a.onLoadMore();
        TestServer.await(() -> !Start.loadingMore(a.mRecyclerView));
        a.findViewById(R.id.tvBtnFree).performClick();
        TestServer.await(() -> a.mArrData.size() == 4);
        // Switching to the free list of 4 must turn loading more back on.
        assertTrue(Start.loadingMore(a.mRecyclerView));
    }

    @Test
    public void teacherShowsCoursesAndIntroduce() throws Exception {
        final TeachersActivity t = start(TeachersActivity.class, new Intent());
        final ListView list = (ListView) t.findViewById(R.id.list);
        // Three teachers are listed, and an item click at position 0 starts the details page for
        // the first.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("王老师", text(list.getAdapter().getView(0, null, list), R.id.tvName));
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(t).getNextStartedActivity();

        // The controller is kept for the recreate at the end.
        ActivityController<TeacherDetailsActivity> dc = Robolectric.buildActivity(TeacherDetailsActivity.class, intent).setup();
        TeacherDetailsActivity d = dc.get();
        assertEquals("王老师", text(d.getWindow().getDecorView(), R.id.tvName));
        final RecyclerView courses = (RecyclerView) d.getSupportFragmentManager().findFragmentByTag("TeacherCourseFragment")
                .getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // 刷新头与 4 门课
        TestServer.await(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 5);
        assertEquals("建筑制图基础", text(row(courses, 1), R.id.tvName));

        d.findViewById(R.id.rlayoutIntroduce).performClick();
        // The idle lets the introduce fragment come up before its WebView is fetched.
        idle(400);
        WebView web = (WebView) d.getSupportFragmentManager().findFragmentByTag("TeacherIntroduceFragment")
                .getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The introduce page loads the teacher's HTML from the server URL, here for teacher id 31.
        assertEquals(Const.URL.SERVER_URL + "files/html/school/teacher_31.html", shadowOf(web).getLastLoadedUrl());

        // 转屏重建：两页各一个，显示的仍只有课程页
        dc.recreate();
        idle(400);
        List<Fragment> fragments = dc.get().getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        for (Fragment f : fragments) {
            assertEquals(!"TeacherCourseFragment".equals(f.getTag()), f.isHidden());
        }
    }

    @Test
    public void searchFindsCoursesByName() throws Exception {
        final CourseSearchActivity s = start(CourseSearchActivity.class, new Intent());
        ((EditText) s.findViewById(R.id.edittext)).setText("建筑");
        s.findViewById(R.id.button).performClick();
        // The term matches 4 courses, and the empty-result view stays hidden.
        TestServer.await(() -> s.mArrData.size() == 4);
        assertEquals(View.GONE, s.findViewById(R.id.no_data).getVisibility());

        ((EditText) s.findViewById(R.id.edittext)).setText("没有这门课");
        s.findViewById(R.id.button).performClick();
        // A search with no match shows a toast, empties the list and shows the no_data view.
        TestServer.await(() -> "没有搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.mArrData.isEmpty());
        assertEquals(View.VISIBLE, s.findViewById(R.id.no_data).getVisibility());
    }
}
