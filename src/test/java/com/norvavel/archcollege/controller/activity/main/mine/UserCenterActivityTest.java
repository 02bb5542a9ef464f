package com.norvavel.archcollege.controller.activity.main.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心：自己的（红点、收藏、去消息），别人的（资料、收藏，资料晚到时翻页） */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 列表头部（个人资料） */
    private static View header(UserCenterActivity a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void ownPageShowsRedDotCollectionsAndOpensMessages() throws Exception {
        // 用户 2 回复用户 1 的评论 7：用户 1 有了一条未读消息
        Start.call(true, "setmember", "getSubject", "commentId", "7", "uid", "2", "content", "一起加油", "postId", "104");
        User me = Mine.login("1");
        int total = Integer.parseInt(JsonAnalyer.getUser(Start.call(false, "getmemberinfo", "memberinfo", "uid", "1")).getCollectNum());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        intent.putExtra(UserCenterActivity.IS_MY, true);
        final UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TestServer.await(() -> a.mListAdapter != null && a.mIvRedPoint.getVisibility() == View.VISIBLE);

        assertEquals(Math.min(10, total), a.mArrArticle.size());
        View header = header(a);
        assertEquals(me.getName(), text(header, R.id.tvName));
        assertEquals("浙江 杭州", text(header, R.id.tvCity));
        assertEquals("我的收藏", text(header, R.id.tvCollectDesc));

        a.findViewById(R.id.ivMsg).performClick();
        assertEquals(View.GONE, a.mIvRedPoint.getVisibility());
        assertEquals(MsgActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 替身记下已读，红点不再出现
        TestServer.await(() -> !JsonAnalyer.getHasUnreadMsg(Start.call(false, "replyred", "getred", "uid", "1")));
    }

    @Test
    public void otherUsersPageShowsTheirProfileAndCollections() throws Exception {
        Mine.login("1");
        int total = Integer.parseInt(JsonAnalyer.getUser(Start.call(false, "getmemberinfo", "memberinfo", "uid", "2")).getCollectNum());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        intent.putExtra("uid", "2");
        final UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TestServer.await(() -> a.mCurrentUser != null && a.mArrArticle.size() == Math.min(10, total));

        View list = header(a);
        assertEquals("苏晴", text(list, R.id.tvName));
        assertEquals("广东 深圳", text(list, R.id.tvCity));
        assertEquals("TA的收藏", text(list, R.id.tvCollectDesc));
        assertEquals(View.GONE, a.findViewById(R.id.ivMsg).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ivUserEdit).getVisibility());
        assertFalse(a.mHasRedPoint);
        assertTrue(total > 0);

        // 资料应答晚于收藏到（mCurrentUser 还是空的）时翻页：仍按 Intent 的 uid 取，替身答 055，加载行消失
        a.mCurrentUser = null;
        a.mListAdapter.getView(a.mListAdapter.getDataCount(), null, (ListView) a.findViewById(R.id.list));
        TestServer.await(() -> a.mListAdapter.getCount() == a.mListAdapter.getDataCount());
    }
}
