/*
 * Covers each category list screen (works, news, experience, data, subjects, subject details,
 * travel ads) against the stub server. Most tests fetch the expected page from the stub and put it
 * in DataCacheDAO, then wait until the activity's list field matches and its adapter is set. After
 * laying out the list they read position 1, because position 0 is the refresh header, and check
 * the Intent Robolectric records for a click. Some tests edit the stub's JSON in place and undo
 * the change in finally or by restarting the stub.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.Feeds;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Data;
import com.norvavel.archcollege.model.entity.Exper;
import com.norvavel.archcollege.model.entity.Info;
import com.norvavel.archcollege.model.entity.Opus;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.entity.SubjectDetails;
import com.norvavel.archcollege.model.entity.TravelAd;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.stubs.server.Api;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 类目里的各个列表：显示替身的条目，点开一条；作品切换单列 / 瀑布流；标题栏随上滑收起 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {

    @Before
    public void setUp() throws Exception {
        Feeds.prepare();
    }

    /**
     * Lays out the list right away so the rows can be looked up by position.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        Feeds.layout(rv);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 点一行，返回打开的界面 */
    private static Intent click(Activity a, View row) {
        row.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * getIntExtra defaults to 0, so a missing "type" extra fails the comparison rather than
     * passing.
     */
    private static void assertArticle(Intent intent, String id, int type) {
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(type, intent.getIntExtra("type", 0));
    }

    /** 拖动、排版列表不出错，且不显示一行条目 */
    private static void assertEmptyAndDraggable(RecyclerView rv) {
        rv.scrollBy(0, 300);
        Feeds.layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertNull(rv.getChildAt(i).findViewById(R.id.tvTitle));
        }
    }

    @Test
    public void worksShowOpenSwitchLayoutAndFilterByTab() throws Exception {
        // term_id 2 and 8 give the expected lists for the first tab and the "building" tab that is
        // clicked later.
        final ArrayList<Opus> all = JsonAnalyer.getOpusData(Feeds.get("work", "getdatalist", "term_id", "2", "page", "1"));
        final ArrayList<Opus> building = JsonAnalyer.getOpusData(Feeds.get("work", "getdatalist", "term_id", "8", "page", "1"));
        // Seeding the cache means the list shows these works before the network answer arrives.
        DataCacheDAO.getInstance().setOpus(all);
        final OpusActivity a = Robolectric.buildActivity(OpusActivity.class).setup().get();
        TestServer.await(() -> a.mListAdapter != null && a.mArrOpus.size() == all.size());

        View row = Feeds.row(list(a, R.id.id_stickynavlayout_innerscrollview), 1);
        assertEquals(all.get(0).getTitle(), text(row, R.id.tvTitle));
        assertArticle(click(a, row), all.get(0).getId(), 1001);

        // 单列 → 两列瀑布流 → 单列，每次换新的适配器
        assertTrue(a.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager);
        // Each click on ivRight toggles between the single-column list and the two-column
        // staggered grid.
        a.findViewById(R.id.ivRight).performClick();
        assertEquals(2, ((StaggeredGridLayoutManager) a.mRecyclerView.getLayoutManager()).getSpanCount());
        Feeds.layout(a.mRecyclerView);
        // In the grid, position 2 (past the header) must show the second work.
        assertEquals(all.get(1).getTitle(), text(Feeds.row(a.mRecyclerView, 2), R.id.tvTitle));
        a.findViewById(R.id.ivRight).performClick();
        assertTrue(a.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager);
        // This adapter count equals the number of works, so it does not include the header row.
        assertEquals(all.size(), a.mListAdapter.getItemCount());

        // 标签“建筑”只有该类作品
        ((ViewGroup) a.findViewById(R.id.hsvLayout)).getChildAt(1).performClick();
        // The first id is compared as well as the size, so a stale list of the same length from
        // another tab cannot satisfy the wait.
        TestServer.await(() -> a.mArrOpus.size() == building.size()
                && a.mArrOpus.get(0).getId().equals(building.get(0).getId()));
        // Confirms the filter actually narrowed the list; otherwise the two lists above could not
        // be told apart.
        assertTrue(building.size() < all.size());

        // 标签“其他”没有作品（替身答 001）：不剩一行，列表照样能拖
        ((ViewGroup) a.findViewById(R.id.hsvLayout)).getChildAt(6).performClick();
        TestServer.await(() -> a.mArrOpus.isEmpty());
        assertEmptyAndDraggable(a.mRecyclerView);
    }

    @Test
    public void titleBarShrinksWhenTheListIsPushedUpAndGrowsBack() throws Exception {
        // No cache is seeded here, because only the sticky layout's response to dragging is
        // checked.
        OpusActivity a = Robolectric.buildActivity(OpusActivity.class).setup().get();
        View sticky = a.findViewById(R.id.idSticky);
        View titlebar = a.findViewById(R.id.titlebar);
        Feeds.layout(sticky);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y=600 to y=300 in 20 px steps (15 MOVE events, 300 px in total) and
        // then releases. After that, the title bar must have shrunk to 45 dp.
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 600, 0));
        for (int y = 580; y >= 300; y -= 20) {
            sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 300, 0));
        // dpToPx is used because layout params hold pixels. The reverse drag below must restore 90
        // dp.
        assertEquals(DpUtils.dpToPx(a, 45), titlebar.getLayoutParams().height);

        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int y = 320; y <= 600; y += 20) {
            sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 600, 0));
        assertEquals(DpUtils.dpToPx(a, 90), titlebar.getLayoutParams().height);
    }

    @Test
    public void newsShowAndOpen() throws Exception {
        final ArrayList<Info> all = JsonAnalyer.getInfoData(Feeds.get("information", "getIndex", "page", "1"));
        DataCacheDAO.getInstance().setInfo(all);
        final InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        TestServer.await(() -> a.mArrInfo.size() == all.size() && a.mRecyclerView.getAdapter() != null);
        View row = Feeds.row(list(a, R.id.id_stickynavlayout_innerscrollview), 1);
        assertEquals(all.get(0).getTitle(), text(row, R.id.tvTitle));
        // The news term is shown wrapped in square brackets.
        assertEquals("[" + all.get(0).getTerm() + "]", text(row, R.id.tvTypeName));
        assertArticle(click(a, row), all.get(0).getId(), 1002);
    }

    /** 替身的资讯加到两页（替身重启后数据复原） */
    private static void twoPagesOfNews() throws Exception {
        // start returns the running stub. Its data object is live, so changing it changes the
        // stub's answers.
        JSONArray news = TestServer.start().api().data().getJSONArray("information");
        for (int i = 0; news.length() <= Api.PAGE_SIZE; i++) {
            news.put(news.get(i));
        }
    }

    /** 加载更多没取到，再加载时仍取第二页 */
    @Test
    public void newsLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        twoPagesOfNews();
        final InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Waits for a full first page, which leaves a second page available to load.
        TestServer.await(() -> a.mArrInfo.size() == Api.PAGE_SIZE && a.mRecyclerView.getAdapter() != null);
        final RecyclerView rv = list(a, R.id.id_stickynavlayout_innerscrollview);
        TestServer.start().stop();   // 没有网络：加载行出现又收起
        try {
            Feeds.scrollToEnd(rv);
            // 1 + PAGE_SIZE is the header plus the first page, which means the loading row has
            // been removed after the failed request.
            TestServer.await(() -> rv.getAdapter().getItemCount() == 1 + Api.PAGE_SIZE);
        } finally {
            TestServer.start();
        }
        // Restarting the stub reset its data, so the second page has to be built again.
        twoPagesOfNews();
        Feeds.scrollToEnd(rv);
        // Page 2 holds exactly one item, so PAGE_SIZE + 1 shows the retry asked for page 2 rather
        // than skipping to page 3.
        TestServer.await(() -> a.mArrInfo.size() == Api.PAGE_SIZE + 1);
        // A stop and start puts the stub's data back for the tests that follow.
        TestServer.start().stop();   // 替身数据复原
        TestServer.start();
    }

    /** 第一页（答 055）先到、读缓存后到：缓存与之后刷新的资讯都显示在列表里 */
    @Test
    public void newsCacheReadAfterTheFirstAnswerStillShows() throws Exception {
        final ArrayList<Info> all = JsonAnalyer.getInfoData(Feeds.get("information", "getIndex", "page", "1"));
        // The cache holds every news item except the first, so the first item can show up only
        // after a refresh.
        DataCacheDAO.getInstance().setInfo(new ArrayList<Info>(all.subList(1, all.size())));
        JSONObject data = TestServer.start().api().data();
        JSONArray news = data.getJSONArray("information");
        final CountDownLatch answered = new CountDownLatch(1);
        // The 10-second bound keeps the blocked database task from hanging the queue if the latch
        // is never released. The interrupt is ignored because the task exists only to delay.
        DbManager.execute(new DbManager.DbTask<Object>() {   // 读缓存排在这之后
            @Override
            public Object asyncRun() {
                try {
                    answered.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return null;
            }
        });
        // Empty news makes the first network answer carry no items.
        data.put("information", new JSONArray());
        try {
            final InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
            // An adapter is set only once the first answer has been handled. Only then is the
            // cache read released.
            TestServer.await(() -> a.mRecyclerView.getAdapter() != null);
            answered.countDown();
            // all.size() here is the header plus the all.size() − 1 cached items, so the cached
            // rows were kept despite the earlier empty answer.
            TestServer.await(() -> a.mRecyclerView.getAdapter().getItemCount() == all.size());   // 刷新头 + 缓存
            data.put("information", news);
            a.onRefresh();
            // After the refresh, the one extra row is the first item, which was missing from the
            // cache.
            TestServer.await(() -> a.mRecyclerView.getAdapter().getItemCount() == 1 + all.size());
            assertEquals(all.get(0).getTitle(), text(Feeds.row(list(a, R.id.id_stickynavlayout_innerscrollview), 1), R.id.tvTitle));
        } finally {
            // Counting down again makes sure the database task ends even when an assertion above
            // failed. Restoring the array leaves the stub's data intact.
            answered.countDown();
            data.put("information", news);
        }
    }

    @Test
    public void experienceShowAndOpen() throws Exception {
        final ArrayList<Exper> all = JsonAnalyer.getExperData(Feeds.get("experience", "getdatalist", "page", "1"));
        DataCacheDAO.getInstance().setExper(all);
        final ExperActivity a = Robolectric.buildActivity(ExperActivity.class).setup().get();
        TestServer.await(() -> a.mArrExper.size() == all.size() && a.mRecyclerView.getAdapter() != null);
        View row = Feeds.row(list(a, R.id.id_stickynavlayout_innerscrollview), 1);
        assertEquals(all.get(0).getTitle(), text(row, R.id.tvTitle));
        // The experience row shows the date field as given.
        assertEquals(all.get(0).getDate(), text(row, R.id.tvDate));
        assertArticle(click(a, row), all.get(0).getId(), 1002);
    }

    @Test
    public void dataShowDatesOpenAndFilterByTab() throws Exception {
        // term_id 5 gives the first tab and 4862 the tutorials tab that is clicked last.
        final ArrayList<Data> all = JsonAnalyer.getDataContent(Feeds.get("datalist", "getdatalist", "page", "1", "term_id", "5"));
        final ArrayList<Data> tutorials = JsonAnalyer.getDataContent(Feeds.get("datalist", "getdatalist", "page", "1", "term_id", "4862"));
        DataCacheDAO.getInstance().setData(all);
        final DataActivity a = Robolectric.buildActivity(DataActivity.class).setup().get();
        TestServer.await(() -> a.mListAdapter != null && a.mArrDataContent.size() == all.size());
        View row = Feeds.row(list(a, R.id.id_stickynavlayout_innerscrollview), 1);
        assertEquals(all.get(0).getTitle(), text(row, R.id.tvTitle));
        assertEquals("[" + all.get(0).getType() + "]", text(row, R.id.tvType));
        // 替身也发 num（下载数），行里仍是发布日期
        assertTrue(text(row, R.id.tvDate).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertArticle(click(a, row), all.get(0).getId(), 1002);

        // 标签“其他”没有资料（替身答 001）；再换到“教程”
        ((ViewGroup) a.findViewById(R.id.hsvLayout)).getChildAt(6).performClick();
        TestServer.await(() -> a.mArrDataContent.isEmpty());
        assertEmptyAndDraggable(a.mRecyclerView);
        ((ViewGroup) a.findViewById(R.id.hsvLayout)).getChildAt(1).performClick();
        TestServer.await(() -> a.mArrDataContent.size() == tutorials.size()
                && a.mArrDataContent.get(0).getId().equals(tutorials.get(0).getId()));
    }

    @Test
    public void subjectsShowAndOpen() throws Exception {
        final ArrayList<Subject> all = JsonAnalyer.getSubjectData(Feeds.get("subject", "getSubject", "page", "1"));
        DataCacheDAO.getInstance().setSubject(all);
        final SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        TestServer.await(() -> a.mListAdapter != null && a.mArrSubject.size() == all.size());
        View row = Feeds.row(list(a, R.id.id_stickynavlayout_innerscrollview), 1);
        assertEquals(all.get(0).getTitle(), text(row, R.id.tvSubjectTitle));
        Intent intent = click(a, row);
        assertEquals(SubjectDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(all.get(0).getId(), intent.getStringExtra("id"));
    }

    @Test
    public void subjectDetailsShowArticlesOpenOneAndShare() throws Exception {
        // The first subject's id picks the details page the test expects.
        String id = JsonAnalyer.getSubjectData(Feeds.get("subject", "getSubject", "page", "1")).get(0).getId();
        final SubjectDetails details = JsonAnalyer.getSubjectContent(Feeds.get("subject", "getSubjectList",
                "subject_id", id, "page", "1"));
        // The explicit intent carries the subject id as "id", the same extra the subject list
        // sends.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailsActivity.class).putExtra("id", id);
        final SubjectDetailsActivity a = Robolectric.buildActivity(SubjectDetailsActivity.class, start).setup().get();
        TestServer.await(() -> a.mListAdapter != null && a.mArrArticle.size() == details.getArrArticle().size());
        assertEquals(details.getTitle(), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(details.getPhase(), ((TextView) a.findViewById(R.id.tvSubtitle)).getText().toString());

        // 刷新头、简介头之后是专题文章
        RecyclerView rv = list(a, R.id.id_stickynavlayout_innerscrollview);
        // Position 1 is the description header, so the first article sits at position 2.
        assertEquals(details.getDescribe(), text(Feeds.row(rv, 1), R.id.tvDesc));
        View row = Feeds.row(rv, 2);
        assertEquals(details.getArrArticle().get(0).getTitle(), text(row, R.id.tvTitle));
        // The click goes to the row's inner layout view, not to the row itself.
        row.findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(details.getArrArticle().get(0).getId(), intent.getStringExtra("id"));

        a.findViewById(R.id.ivShare).performClick();
        // Tapping share must open an alert dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // 下拉刷新：第一页换掉旧的文章，不重复
        a.mArrArticle.remove(0);
        a.onRefresh();
        TestServer.await(() -> a.mArrArticle.size() == details.getArrArticle().size());
        assertEquals(details.getArrArticle().get(0).getId(), a.mArrArticle.get(0).getId());
    }

    @Test
    public void travelAdsShowAndOpen() throws Exception {
        final ArrayList<TravelAd> all = JsonAnalyer.getTravelAd(Feeds.get("extension", "getextension", "page", "1"));
        DataCacheDAO.getInstance().setTravelAd(all);
        final TravelADActivity a = Robolectric.buildActivity(TravelADActivity.class).setup().get();
        TestServer.await(() -> a.mArrTravelAd.size() == all.size() && a.mRecyclerView.getAdapter() != null);
        // This screen's list uses R.id.list, not the sticky layout's inner list.
        View row = Feeds.row(list(a, R.id.list), 1);
        assertEquals(all.get(0).getTitle(), text(row, R.id.tvTitle));
        row.findViewById(R.id.layout).performClick();
        assertArticle(shadowOf(a).getNextStartedActivity(), all.get(0).getId(), 1002);
    }
}
