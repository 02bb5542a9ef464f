/*
 * Exercises the find tab of Main2Activity: backend banners turned by the auto-scroll pager, the
 * travel and documents entries, and the travel red point remembered under travel_red_point_time.
 * Each test builds the activity, reaches FindFragment through openFindTab, and waits on flags such
 * as isBannerLoaded or isFindRedPointShow before asserting.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvavel.archcollege.Main2Activity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocActivity;
import com.norvavel.archcollege.controller.activity.main.find.travel.TravelActivity;
import com.norvavel.archcollege.controller.activity.main.find.travel.TravelRouteActivity;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.view.widget.autoscrollviewpager.AutoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 发现：轮播图、旅行与档案库入口、旅行的红点 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static FindFragment openFindTab(Main2Activity m) {
        // After the click, a 10 ms advance lets the tab switch run before the fragment is looked
        // up by its tag.
        m.findViewById(R.id.llyt_tab_find).performClick();
        Start.advance(10);
        return (FindFragment) m.getSupportFragmentManager().findFragmentByTag("FindFragment");
    }

    @Test
    public void bannersScrollByThemselvesAndEntriesOpenTravelAndDocuments() throws Exception {
        Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        final FindFragment f = openFindTab(m);
        TestServer.await(() -> f.isBannerLoaded);

        // 替身的两张横幅：循环翻页，从 2 × 2000 页开始，两个指示点
        assertEquals(2, f.mArrBanner.size());
        AutoScrollViewPager pager = (AutoScrollViewPager) f.getView().findViewById(R.id.viewpager);
        // A count of Integer.MAX_VALUE lets the pager turn either way. The start page 4000 is a
        // multiple of the 2 banners.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        assertEquals(4000, pager.getCurrentItem());
        assertEquals(2, ((LinearLayout) f.getView().findViewById(R.id.layout_banner_indicator)).getChildCount());
        // 5 秒后自己翻到下一张
        Start.advance(5100);
        // Advancing 5100 ms passes the 5-second interval once, so the page moves by exactly one.
        assertEquals(4001, pager.getCurrentItem());

        // 点横幅（type 0）打开它的旅行路线
        pager.getChildAt(0).performClick();
        Intent route = Start.nextStarted();
        assertEquals(TravelRouteActivity.class.getName(), route.getComponent().getClassName());
        // Which banner child 0 shows is not fixed, so either route id is accepted.
        assertTrue("1".equals(route.getStringExtra("rid")) || "2".equals(route.getStringExtra("rid")));

        f.getView().findViewById(R.id.layout_travel).performClick();
        assertEquals(TravelActivity.class.getName(), Start.nextStartedClass());
        f.getView().findViewById(R.id.layout_doc).performClick();
        assertEquals(DocActivity.class.getName(), Start.nextStartedClass());
    }

    @Test
    public void bannersArrivingAfterTheTabHostClosedAreDropped() throws Exception {
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        TestServer.await(main.get()::isFindRedPointShow);
        // 替身答题时锁住它：横幅的应答在主界面关闭之后才到
        FindFragment f;
        synchronized (TestServer.start().api()) {
            f = openFindTab(main.get());
            main.pause().stop().destroy();
        }
        // Advancing the clock is alternated with real sleeps, so the backend thread, once
        // released, can answer and the reply can be delivered. The banners must still not count as
        // loaded.
        for (int i = 0; i < 50; i++) {
            Start.advance(10);
            Thread.sleep(20);
        }
        assertFalse(f.isBannerLoaded);
    }

    @Test
    public void travelRedPointShowsUntilTravelIsOpened() throws Exception {
        final Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // 没看过的旅行更新：发现标签与旅行入口都有红点
        TestServer.await(m::isFindRedPointShow);
        FindFragment f = openFindTab(m);
        View dot = f.getView().findViewById(R.id.iv_new);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Opening travel hides the dot on the entry and the tab at once and stores the update's
        // time as seen.
        f.getView().findViewById(R.id.layout_travel).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(m.isFindRedPointShow());
        String seen = SpCache.loadString("travel_red_point_time");
        assertTrue(seen.length() > 0);

        // 再启动时同一个更新不再显示红点
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The same loop gives the new activity time to fetch the travel update. Because the stored
        // time matches, the point stays hidden and the stored value is unchanged.
        for (int i = 0; i < 50; i++) {
            Start.advance(10);
            Thread.sleep(20);
        }
        assertFalse(again.isFindRedPointShow());
        assertEquals(seen, SpCache.loadString("travel_red_point_time"));
    }
}
