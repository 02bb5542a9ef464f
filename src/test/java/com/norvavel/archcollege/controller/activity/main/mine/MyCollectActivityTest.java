/*
 * Tests the favourites screen: paging until the load-more row is gone, reloading from page 1 on
 * the collect-changed broadcast, opening an article, and a tab that lists a favoured ad. The
 * expected total comes from the member's collect count fetched directly with Start.call, so the
 * checks follow whatever the shared data holds.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏：第一页、加载更多到最后、收藏变化时重新加载、点开文章；“游/学”标签 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void loadsMoreUntilTheLastPageAndReloadsOnChange() throws Exception {
        Mine.login("1");
        final int total = Integer.parseInt(JsonAnalyer.getUser(Start.call(false, "getmemberinfo", "memberinfo", "uid", "1")).getCollectNum());

        final MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // The first page holds at most 10 items; a total of 7 gives 7, and a total of 23 gives 10.
        TestServer.await(() -> a.mArrArticle.size() == Math.min(10, total));

        // 滚到末尾的“加载更多”行，直到替身答“没有更多”（加载行消失）
        final ListView list = (ListView) a.findViewById(R.id.list);
        TestServer.await(() -> {
            // While the adapter has more rows than data, the extra row is the load-more row.
            // Building it with getView is what asks for the next page, and await keeps polling
            // until the counts match.
            if (a.mListAdapter.getCount() > a.mListAdapter.getDataCount()) {
                a.mListAdapter.getView(a.mListAdapter.getDataCount(), null, list);
                return false;
            }
            return true;
        });
        // Once paging stops, the list must hold every collected item.
        assertEquals(total, a.mArrArticle.size());

        // 收藏变化：从第一页重新加载
        a.sendBroadcast(new Intent("com.norvavel.archcollege.my.collect.changed"));
        // mCurrentPage back at 1 with one page of items shows that the list was reset, not
        // appended to.
        TestServer.await(() -> a.mCurrentPage == 1 && a.mArrArticle.size() == Math.min(10, total));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is the first listed article's id.
        assertEquals(a.mArrArticle.get(0).getId(), next.getStringExtra("id"));
    }

    @Test
    public void travelAndStudyTabListsTheCollectedAds() throws Exception {
        Mine.login("1");
        // 收藏一条游学推广（替身的数据各测试共用，结束时取消）
        Start.call(false, "index", "setInfoAction", "uid", "1", "id", "241", "action", "favor");
        try {
            final MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
            TestServer.await(() -> a.mListAdapter != null);
            ((ViewGroup) a.findViewById(R.id.hsvLayout)).getChildAt(5).performClick();
            TestServer.await(() -> a.mArrArticle.size() == 1 && "241".equals(a.mArrArticle.get(0).getId()));
        } finally {
            Start.call(false, "index", "setInfoAction", "uid", "1", "id", "241", "action", "favor");
        }
    }
}
