/*
 * Checks the messages screen for user 1. It waits for the list, finds a known reply by its text,
 * answers it through the item menu and the send bar, then asks the server directly for user 2's
 * messages to see the reply arrive there with user 1 as its author.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的消息：列表，回复一条消息（回复出现在对方的消息里） */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void listsMyMessagesAndReplies() throws Exception {
        Mine.login("1");
        final MsgActivity a = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // Polls for at least two replies, since other tests may have added more to the shared
        // data.
        TestServer.await(() -> a.mListAdapter != null && a.mArrReply.size() >= 2);

        // 苏晴回复了我在文章 104 下的评论
        int index = -1;
        // Found by content, not position, because order depends on what other tests posted; the
        // last match wins.
        for (int i = 0; i < a.mArrReply.size(); i++) {
            if ("加油！作图题要多练。".equals(a.mArrReply.get(i).getContent())) {
                index = i;
            }
        }
        assertTrue(index >= 0);
        Reply msg = a.mArrReply.get(index);
        assertEquals("苏晴", msg.getAuthor());
        assertEquals("104", msg.getPostId());

        // 点消息 → 菜单 → 回复 → 输入并发送
        ListView list = (ListView) a.findViewById(R.id.msg_lv_list);
        list.performItemClick(null, index, index);
        // The item click opens a menu dialog; its reply entry reveals the send bar.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.dialog_topic_tv_reply).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.msg_layout_sendmsg).getVisibility());
        String content = "谢谢，正在练习 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.msg_et_reply)).setText(content);
        a.findViewById(R.id.msg_iv_reply).performClick();
        TestServer.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // 随后重新载入第 1 页：等它的应答，免得它落到下一个测试里
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After sending, the send bar is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.msg_layout_sendmsg).getVisibility());

        // 回复出现在苏晴（用户 2）的消息里
        ArrayList<Reply> hers = JsonAnalyer.getMyMessage(Start.call(false, "replyList", "getReplyList", "uid", "2"));
        assertEquals(content, hers.get(0).getContent());
        assertEquals("1", hers.get(0).getAuthorId());
    }
}
