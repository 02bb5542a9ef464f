/*
 * Checks the mine tab against the shared backend: the profile header, the first page of
 * collections, the unread-message red point, the settings and edit screens, and reloading and
 * paging the collection list. Each test logs in as user 1 through Start, opens the tab, finds
 * MineFragment by its tag and waits until its list adapter exists. The profile edit and the added
 * favourite are undone in finally blocks, because later tests read the same data.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvavel.archcollege.Main2Activity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.mine.MsgActivity;
import com.norvavel.archcollege.controller.activity.main.mine.UserEditActivity;
import com.norvavel.archcollege.controller.activity.setting.SettingActivity;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的：资料、收藏（收藏变化时刷新，之后还能翻页）、消息红点、设置、编辑资料（回来显示新的）、打开文章 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void mineTabShowsProfileCollectionsAndOpensItsScreens() throws Exception {
        // 用户 2 回复用户 1 的评论 7：用户 1 有了一条未读消息
        Start.call(true, "setmember", "getSubject", "commentId", "7", "uid", "2", "content", "同感", "postId", "104");
        Start.login("林一舟", "123456");
        // The expected count is read from the backend before the screen opens. The first page
        // holds at most 10, so 23 collections show 10 and 4 show all 4.
        int total = Integer.parseInt(JsonAnalyer.getUser(
                Start.call(false, "getmemberinfo", "memberinfo", "uid", "1")).getCollectNum());

        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        final Main2Activity m = main.get();
        TestServer.await(m::isMineRedPointShow);
        m.findViewById(R.id.llyt_tab_mine).performClick();
        Start.advance(10);
        final MineFragment f = (MineFragment) m.getSupportFragmentManager().findFragmentByTag("MineFragment");
        TestServer.await(() -> f.mListAdapter != null);

        // 资料与第一页收藏
        assertEquals(Math.min(10, total), f.mArrArticle.size());
        ListView list = (ListView) f.getView().findViewById(R.id.lv_collect);
        // Row 0 of the list adapter is the header; building it with getView gives the profile text
        // and sex icon to check.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(Start.shows(header, "林一舟"));
        assertTrue(Start.shows(header, "浙江 杭州"));
        assertTrue(Start.shows(header, "建筑师"));
        ImageView sex = (ImageView) header.findViewById(R.id.iv_my_home_sex);
        assertEquals(R.drawable.icon_sex_boy, shadowOf(sex.getDrawable()).getCreatedFromResId());

        // 消息：清掉红点（本页、标签、替身），打开我的消息
        View dot = f.getView().findViewById(R.id.iv_red_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The click clears the point on this page and on the tab at once. The backend's unread
        // flag clears later, so that check waits.
        f.getView().findViewById(R.id.btn_msg).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(m.isMineRedPointShow());
        assertEquals(MsgActivity.class.getName(), Start.nextStartedClass());
        TestServer.await(() -> !JsonAnalyer.getHasUnreadMsg(Start.call(false, "replyred", "getred", "uid", "1")));

        f.getView().findViewById(R.id.btn_right_menu).performClick();
        assertEquals(SettingActivity.class.getName(), Start.nextStartedClass());
        // The edit button lives in the header, so the click goes to the header view built above.
        header.findViewById(R.id.btn_mine_edit).performClick();
        Intent edit = Start.nextStarted();
        assertEquals(UserEditActivity.class.getName(), edit.getComponent().getClassName());

        // 编辑资料：改昵称和职业，保存后回到本页，显示新的
        UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.et_nickname)).setText("林一舟二");
        ((EditText) e.findViewById(R.id.et_occupation)).setText("规划师");
        e.findViewById(R.id.tv_btn_save).performClick();
        try {
            TestServer.await(e::isFinishing);
            // Pausing and resuming the main activity makes the tab show the saved profile. The
            // earlier header view is checked again.
            main.pause().resume();
            assertTrue(Start.shows(header, "林一舟二"));
            assertTrue(Start.shows(header, "规划师"));
        } finally {
            // 替身的数据各测试共用：用户 1 恢复原样
            Start.call(true, "memberUpdate", "setMemberInfo", "member_id", "1", "nickname", "林一舟",
                    "member_sex", "2", "member_province", "浙江", "member_city", "杭州", "member_job", "建筑师",
                    "member_desc", "在山地与村落之间做建筑", "member_avatar", "files/img/avatar.png");
        }

        // 点第一篇收藏（列表第 0 行是头部）
        list.performItemClick(null, 1, 1);
        Intent article = Start.nextStarted();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The started article must be the first collection, showing that list positions are
        // shifted by one for the header.
        assertEquals(f.mArrArticle.get(0).getId(), article.getStringExtra("id"));
    }

    @Test
    public void collectionChangeReloadsTheList() throws Exception {
        Start.login("林一舟", "123456");
        final Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        m.findViewById(R.id.llyt_tab_mine).performClick();
        Start.advance(10);
        final MineFragment f = (MineFragment) m.getSupportFragmentManager().findFragmentByTag("MineFragment");
        TestServer.await(() -> f.mListAdapter != null);

        // 收藏一篇还没收藏的文章，发出收藏变化的广播：重新加载第一页，新收藏在最前
        ArrayList<String> ids = new ArrayList<String>();
        // Pages are read until a null or empty one, so ids ends up with every article user 1 has
        // collected.
        for (int page = 1; ; page++) {
            ArrayList<HomeInfo> got = JsonAnalyer.getUserCollectArticle(
                    Start.call(false, "memberlist", "getFavorList", "uid", "1", "page", String.valueOf(page)));
            if (got == null || got.isEmpty()) {
                break;
            }
            for (HomeInfo info : got) {
                ids.add(info.getId());
            }
        }
        // Counts down from 113 to the highest id not yet collected: if 113 and 112 are collected,
        // n ends at 111.
        int n = 113;
        while (ids.contains(String.valueOf(n))) {
            n--;
        }
        final String id = String.valueOf(n);
        // finally sends the same favor call again; the test relies on it taking the favourite back
        // off.
        Start.call(false, "index", "setInfoAction", "uid", "1", "id", id, "action", "favor");
        try {
            // 先翻到末页（替身答 055，加载行消失）
            final ListView list = (ListView) f.getView().findViewById(R.id.lv_collect);
            // While the adapter has more rows than data, the last row is the loading row. Building
            // its view asks for the next page, so the loop pages on until that row is gone.
            TestServer.await(() -> {
                if (f.mListAdapter.getCount() > f.mListAdapter.getDataCount()) {
                    f.mListAdapter.getView(f.mListAdapter.getDataCount(), null, list);
                    return false;
                }
                return true;
            });
            // The collection-changed broadcast must reload page one, with the new favourite first.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.norvavel.archcollege.my.collect.changed"));
            TestServer.await(() -> !f.mArrArticle.isEmpty() && id.equals(f.mArrArticle.get(0).getId()));
            // 重新加载后加载行又在，能翻到第二页
            assertTrue(f.mListAdapter.getCount() > f.mListAdapter.getDataCount());
            f.mListAdapter.getView(f.mListAdapter.getDataCount(), null, list);
            // One more page must bring the list to every earlier favourite plus the new one.
            TestServer.await(() -> f.mArrArticle.size() == ids.size() + 1);
        } finally {
            // 替身的数据各测试共用：取消这次收藏
            Start.call(false, "index", "setInfoAction", "uid", "1", "id", id, "action", "favor");
        }
    }
}
