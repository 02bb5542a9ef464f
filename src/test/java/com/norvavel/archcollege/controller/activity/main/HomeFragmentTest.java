/*
 * Exercises HomeFragment against the stub server. setUp fills DataCacheDAO with the banners and
 * the first home page before attaching the fragment, so the fragment starts from cache and then
 * loads from the network. The tests read the fragment's package-visible fields and poll with
 * TestServer.await because all loading is asynchronous. Network loss is simulated by stopping the
 * stub inside try/finally, so the stub is restarted even when an await times out.
 */
package com.norvavel.archcollege.controller.activity.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.controller.activity.artice.SearchActivity;
import com.norvavel.archcollege.controller.activity.main.category.SubjectDetailsActivity;
import com.norvavel.archcollege.model.adapter.HomeListAdapter;
import com.norvavel.archcollege.model.adapter.HomePagerAdapter;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页：轮播图、按日期分组的两页文章、到末页为止；点开文章与专题 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private FragmentActivity activity;
    private HomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        Feeds.prepare();
        // The cache must be filled before the fragment is created, because the fragment reads it
        // while loading.
        DataCacheDAO.getInstance().setBanner(JsonAnalyer.getBanner(Feeds.get("banner", "getBanner")));
        DataCacheDAO.getInstance().setHomeInfo(JsonAnalyer.getHomeInfo(Feeds.get("homepage", "gethome", "page", "1")));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** 按日期分组后的行数：每个新日期一个标题行 */
    private static int rowsWithHeaders(ArrayList<HomeInfo> items) {
        LinkedHashSet<String> dates = new LinkedHashSet<String>();
        for (HomeInfo info : items) {
            dates.add(info.getDate());
        }
        return items.size() + dates.size();
    }

    @Test
    public void bannersAndTwoPagesWithDateHeadersThenStops() throws Exception {
        ArrayList<Banner> banners = JsonAnalyer.getBanner(Feeds.get("banner", "getBanner"));
        ArrayList<HomeInfo> all = JsonAnalyer.getHomeInfo(Feeds.get("homepage", "gethome", "page", "1"));
        ArrayList<HomeInfo> page2 = JsonAnalyer.getHomeInfo(Feeds.get("homepage", "gethome", "page", "2"));
        all.addAll(page2);

        // 10 is the number of articles the first home page is expected to hold. The banner size is
        // compared as well, so both requests must have finished.
        TestServer.await(() -> fragment.mListAdapter != null && fragment.mArrHomeInfo.size() == 10
                && fragment.mArrBannerData.size() == banners.size());
        // 轮播页显示替身的轮播图
        ArrayList<String> shown = new ArrayList<String>();
        // A ViewPager holds only the pages it has instantiated, so the test checks that the first
        // banner title is among them rather than at a fixed index.
        for (int i = 0; i < fragment.mViewPager.getChildCount(); i++) {
            shown.add(((TextView) fragment.mViewPager.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        assertTrue(shown.contains(banners.get(0).getTitle()));
        // 第一行是第一篇的日期，之后每换一个日期一个标题行
        HomeListAdapter list = fragment.mListAdapter;
        assertEquals(HomeListAdapter.TYPE_DATE, list.getItemViewType(0));
        assertEquals(all.get(0).getDate(), list.getDate(0));
        // The first article follows the date header at position 0.
        assertEquals(all.get(0).getId(), list.getArticleId(1));
        // The count is compared against only the first ten entries, because page 2 is not loaded
        // yet.
        assertEquals(rowsWithHeaders(new ArrayList<HomeInfo>(all.subList(0, 10))), list.getItemCount());

        // 滚到底时没有网络：什么也没加；有了网络再滚到底，第二页接在后面
        Feeds.layout(fragment.mRecyclerView);
        // The server object returned by start is stopped, so the load-more request fails.
        TestServer.start().stop();
        try {
            Feeds.scrollToEnd(fragment.mRecyclerView);
            // The RecyclerView's count is the HomeListAdapter's count plus two header rows.
            // Waiting for exactly that number means the loading row has been added and then
            // removed again.
            TestServer.await(() -> fragment.mRecyclerView.getAdapter().getItemCount() == 2 + list.getItemCount());
        } finally {
            // Restarting in finally keeps the stub available for the rest of this test and for
            // later tests, even if the await above throws.
            TestServer.start();
        }
        assertEquals(10, fragment.mArrHomeInfo.size());
        Feeds.scrollToEnd(fragment.mRecyclerView);
        TestServer.await(() -> fragment.mArrHomeInfo.size() == 10 + page2.size());
        assertEquals(rowsWithHeaders(all), list.getItemCount());
        // The last row must be the last article of page 2, which proves page 2 was appended in
        // order.
        assertEquals(all.get(all.size() - 1).getId(), list.getArticleId(list.getItemCount() - 1));

        // 再到底：替身答 "055"，不再加载（列表末尾不再出现“正在加载”）
        Feeds.scrollToEnd(fragment.mRecyclerView);
        // Computed after page 2 is merged; a further loading row would push the adapter count
        // above this value.
        final int withHeaders = 2 + list.getItemCount();
        TestServer.await(() -> fragment.mRecyclerView.getAdapter().getItemCount() == withHeaders);
        // A second scroll to the end checks that loading stays switched off, not just that it
        // happened to finish once.
        Feeds.scrollToEnd(fragment.mRecyclerView);
        assertEquals(withHeaders, fragment.mRecyclerView.getAdapter().getItemCount());
        assertEquals(all.size(), fragment.mArrHomeInfo.size());
    }

    /** 只有两页的轮播：往后翻一页，当前页的 View 仍在 */
    @Test
    public void aTwoPageBannerKeepsTheCurrentPageAfterASwipe() {
        ArrayList<View> views = new ArrayList<View>();
        views.add(new View(activity));
        views.add(new View(activity));
        ViewPager pager = new ViewPager(activity);
        // The pager is added to the activity's content with a size so that layout can instantiate
        // its pages.
        activity.addContentView(pager, new ViewGroup.LayoutParams(480, 800));
        pager.setAdapter(new HomePagerAdapter(views));
        pager.setCurrentItem(4000);
        Feeds.layout(pager);
        pager.setCurrentItem(4001, false);
        assertEquals(pager, views.get(1).getParent());
    }

    @Test
    public void bannerAndRowsOpenArticleAndSubject() throws Exception {
        // Assumes the stub serves exactly four banners.
        TestServer.await(() -> fragment.mListAdapter != null && fragment.mArrHomeInfo.size() == 10
                && fragment.mArrBannerData.size() == 4);
        // 点轮播图（第一张：作品）
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP that moved only 2 px and 1 px reads as a tap rather
        // than a swipe, so the banner opens.
        fragment.mViewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        fragment.mViewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 102, 101, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.mArrBannerData.get(0).getPostId(), intent.getStringExtra("id"));
        // The banner opens the article with the same type value, 1001, as the work rows checked
        // below.
        assertEquals(1001, intent.getIntExtra("type", 0));

        // 列表里的作品行与专题行（列表位置 = 刷新头、轮播头之后）
        HomeListAdapter list = fragment.mListAdapter;
        Feeds.layout(fragment.mRecyclerView);
        // -1 means no row of that type was found. The first page must contain both a work row and
        // a subject row, otherwise the row lookup below gets a wrong position.
        int opus = -1, subject = -1;
        for (int i = 0; i < list.getItemCount(); i++) {
            if (opus < 0 && list.getItemViewType(i) == HomeListAdapter.TYPE_OPUS) {
                opus = i;
            }
            if (subject < 0 && list.getItemViewType(i) == HomeListAdapter.TYPE_SUBJECT) {
                subject = i;
            }
        }
        // Adding 2 converts a HomeListAdapter index to a RecyclerView position past the refresh
        // header and the banner header.
        Feeds.row(fragment.mRecyclerView, opus + 2).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(list.getArticleId(opus), intent.getStringExtra("id"));
        assertEquals(1001, intent.getIntExtra("type", 0));

        Feeds.row(fragment.mRecyclerView, subject + 2).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(list.getArticleId(subject), intent.getStringExtra("id"));

        fragment.getView().findViewById(R.id.ivSearch).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
