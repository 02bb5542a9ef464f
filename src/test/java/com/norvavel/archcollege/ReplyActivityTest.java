/*
 * Robolectric tests for ReplyActivity against TestServer. Each test opens an article's comments
 * through an intent with an id and a type, and waits until the first page has built the list
 * adapter. It then inspects mArrReply directly or clicks views from adapter rows. Logging in only
 * writes a user with a uid and the is_logined flag to SpCache, so any other user data must come
 * from the server.
 */
package com.norvavel.archcollege;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norvavel.archcollege.controller.activity.main.mine.UserCenterActivity;
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 评论：列表、发表评论、回复评论、看评论人、未登录 */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static void login(String uid) {
        // Only the uid is set; the author name seen later in the posted comment therefore comes
        // from the server.
        User user = new User();
        user.setUid(uid);
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
    }

    /** 打开文章的评论，等第一页回来 */
    private static ReplyActivity open(String id, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        final ReplyActivity r = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        // The adapter exists only after the first page of comments has arrived, so the callers can
        // read mArrReply right away.
        TestServer.await(() -> r.mListAdapter != null);
        return r;
    }

    private static Reply find(ReplyActivity r, String content) {
        // Linear search returning the first comment with exactly this text, or null if none
        // matches.
        for (Reply reply : r.mArrReply) {
            if (content.equals(reply.getContent())) {
                return reply;
            }
        }
        return null;
    }

    private static void send(ReplyActivity r, String text) {
        r.mEtReply.setText(text);
        // Tapping send reads the text already set in the field.
        r.findViewById(R.id.btn_reply).performClick();
    }

    @Test
    public void commentsOfTheArticleAreListed() throws Exception {
        ReplyActivity r = open("113", 1001);
        Reply question = find(r, "石头墙的做法很有意思，冬天室内温度怎么样？");
        assertNotNull(question);
        assertEquals("苏晴", question.getAuthor());
        assertEquals("2", question.getAuthorId());
        Reply answer = find(r, "石墙厚 60 厘米，加上地暖，冬天室内能保持在 16 度左右。");
        // For a reply, getByReplyName holds the name of the commenter being answered.
        assertEquals("苏晴", answer.getByReplyName());
        ListView list = (ListView) r.findViewById(R.id.lv_reply);
        assertTrue(list.getAdapter().getCount() >= 2);
    }

    @Test
    public void aCommentIsPostedAndListed() throws Exception {
        login("1");
        final ReplyActivity r = open("102", 1002);
        send(r, "开放式学习空间的采光怎么做？");
        TestServer.await(() -> find(r, "开放式学习空间的采光怎么做？") != null);
        Reply mine = find(r, "开放式学习空间的采光怎么做？");
        assertEquals("1", mine.getAuthorId());
        assertEquals("林一舟", mine.getAuthor());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A successful post clears the input field.
        assertEquals("", r.mEtReply.getText().toString());

        // 再打开一次，评论仍在替身里
        ReplyActivity again = open("102", 1002);
        assertNotNull(find(again, "开放式学习空间的采光怎么做？"));
    }

    @Test
    public void aCommentIsAnswered() throws Exception {
        login("1");
        final ReplyActivity r = open("108", 1001);
        int index = r.mArrReply.indexOf(find(r, "木结构的防火是怎么处理的？"));
        assertTrue(index >= 0);

        // 点这条评论的“回复”
        r.mListView.getAdapter().getView(index, null, r.mListView).findViewById(R.id.tvBtnReply).performClick();
        // Runs the work queued on the main looper by the click before the hint is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复 苏晴：", r.mEtReply.getHint().toString());
        send(r, "用的是防火涂料和喷淋。");
        TestServer.await(() -> find(r, "用的是防火涂料和喷淋。") != null);
        assertEquals("苏晴", find(r, "用的是防火涂料和喷淋。").getByReplyName());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // After the reply is sent, the mode goes back to commenting on the article.
        assertEquals(ReplyActivity.TYPE_REPLY_ARTICLE, r.mCurrentTypeReply);
    }

    @Test
    public void aCommentersUserCentreOpensButNotOnesOwn() throws Exception {
        login("1");
        ReplyActivity r = open("113", 1001);
        int other = r.mArrReply.indexOf(find(r, "石头墙的做法很有意思，冬天室内温度怎么样？"));
        int own = r.mArrReply.indexOf(find(r, "石墙厚 60 厘米，加上地暖，冬天室内能保持在 16 度左右。"));

        // 点头像
        r.mListView.getAdapter().getView(own, null, r.mListView).findViewById(R.id.civAuthorPic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(r).getNextStartedActivity());

        r.mListView.getAdapter().getView(other, null, r.mListView).findViewById(R.id.civAuthorPic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("uid"));
        // The default true means the extra must be present and false for this to pass.
        assertFalse(next.getBooleanExtra("isMy", true));
    }

    @Test
    public void sendingWithoutLoginOpensLogin() throws Exception {
        ReplyActivity r = open("113", 1001);
        send(r, "没有登录");
        // Sending while logged out opens LoginActivity and shows a toast instead of posting.
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
