/*
 * Tests the article details screen against BackendServer. It covers opening an article, toggling a
 * collect on and off, sharing, and handling in-page links. The open helper starts the activity
 * with id and type extras and waits for the first detail to load. The fetch helper asks the server
 * directly, so assertions compare the screen with the server's current numbers instead of fixed
 * values. Server state persists between tests, so the collect test reads its starting state
 * instead of assuming one.
 */
package com.norvavel.archcollege.controller.activity.artice;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.norvavel.archcollege.LoginActivity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.ReplyActivity;
import com.norvavel.archcollege.ShowImageActivity;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.entity.ArticleDetails;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.utils.SpCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 文章详情：打开、收藏与取消收藏、分享、页内链接 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsActivityTest {

    /**
     * Action of the broadcast the screen sends after a collect changes; broadcasts() counts it.
     */
    private static final String COLLECT_CHANGED = "com.norvavel.archcollege.my.collect.changed";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** 以 uid 登录（替身里的用户） */
    static void login(String uid) {
        // Sets only the uid, unlike Start.login, plus the is_logined flag.
        User user = new User();
        user.setUid(uid);
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
    }

    /** 打开文章并等它加载完 */
    static ArticleDetailsActivity open(String id, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        final ArticleDetailsActivity a = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        // mContents holds the loaded articles, with the newest on top for peek. Its being
        // non-empty means the first detail has arrived.
        TestServer.await(() -> !a.mContents.isEmpty());
        return a;
    }

    /** 直接问替身：这篇文章对 uid 的详情（收藏状态、各个数） */
    static ArticleDetails fetch(String id, String uid) throws Exception {
        // The same GET request the screen's numbers come from. The uid is sent as member_id, and
        // the collected flag in the answer depends on it.
        return JsonAnalyer.getArticleContent(Start.call(false, "getPostsList", "getPostsList", "ID", id, "member_id", uid));
    }

    /**
     * Goes through every broadcast recorded during the test. The list keeps growing, so the second
     * toggle expects 2, not 1.
     */
    private static int broadcasts() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += COLLECT_CHANGED.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void anArticleOpensWithTheStandInsData() throws Exception {
        ArticleDetailsActivity a = open("110", 1002);

        ArticleDetails server = fetch("110", null);
        ArticleDetails item = a.mContents.peek();
        assertEquals("110", item.getId());
        assertEquals(server.getReplyNum() + "", a.mTvBtnReply.getText().toString());
        assertEquals(server.getShareNum() + "", a.mTvBtnShare.getText().toString());
        assertEquals(server.getCollectNum() + "", a.mTvBtnCollect.getText().toString());
        assertTrue(server.getShareNum() > 0);
        assertFalse(item.isCollected());
        assertEquals(Const.URL.SERVER_URL + "files/html/article.html?id=110",
                shadowOf((WebView) a.mWebView).getLastLoadedUrl());
    }

    @Test
    public void collectIsToggledAndStoredAndBroadcast() throws Exception {
        login("2");
        // Earlier tests on the same server may have left article 101 collected for user 2, so the
        // expected result is derived from the current state. For example, if it was not collected
        // and the count was 5, the first click gives "收藏成功" and 6, and the second gives 5 again.
        boolean before = fetch("101", "2").isCollected();
        ArticleDetailsActivity a = open("101", 1002);
        final ArticleDetails item = a.mContents.peek();
        assertEquals(before, item.isCollected());
        int count = item.getCollectNum();

        a.findViewById(R.id.tv_btn_collect).performClick();
        // Waits on the same object taken from mContents, which the screen flips when the server
        // answers.
        TestServer.await(() -> item.isCollected() != before);
        assertEquals(before ? "取消收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(!before, fetch("101", "2").isCollected());
        assertEquals((before ? count - 1 : count + 1) + "", a.mTvBtnCollect.getText().toString());
        assertEquals(1, broadcasts());

        a.findViewById(R.id.tv_btn_collect).performClick();
        TestServer.await(() -> item.isCollected() == before);
        assertEquals(before, fetch("101", "2").isCollected());
        assertEquals(count + "", a.mTvBtnCollect.getText().toString());
        assertEquals(2, broadcasts());
    }

    @Test
    public void collectingWithoutLoginOpensLogin() throws Exception {
        // Without a saved login, tapping collect sends the user to LoginActivity and sends no
        // broadcast.
        ArticleDetailsActivity a = open("108", 1001);
        a.findViewById(R.id.tv_btn_collect).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, broadcasts());
    }

    @Test
    public void collectBeforeTheArticleHasLoadedDoesNothing() throws Exception {
        login("2");
        // Stopping the server makes the load fail, so mContents stays empty. A click must then
        // show no dialog. The finally block restarts the same server object for later tests.
        TestServer.start().stop();   // 文章取不到
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class).putExtra("id", "101");
            ArticleDetailsActivity a = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
            a.findViewById(R.id.tv_btn_collect).performClick();
            assertTrue(a.mContents.isEmpty());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void sharingOffersSixChoicesAndEndsInTheFailurePathOfTheStandIn() throws Exception {
        ArticleDetailsActivity a = open("109", 1002);
        a.findViewById(R.id.tv_btn_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The order matters: index 4 is QQ空间 and index 5 is copy link, both clicked below.
        String[] choices = {"微信好友", "微信朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"};
        assertEquals(choices.length, dialog.getListView().getAdapter().getCount());
        for (int i = 0; i < choices.length; i++) {
            assertEquals(choices[i], dialog.getListView().getAdapter().getItem(i).toString());
        }
        // 分享带上文章的图片
        assertEquals(Const.URL.SERVER_URL + "files/img/thumb.png", a.initShareInfo().get("imgUrl"));
        // In the test environment sharing to QQ空间 ends in the failure toast, and the share count
        // stays equal to the server's.
        shadowOf(dialog).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(fetch("109", null).getShareNum() + "", a.mTvBtnShare.getText().toString());
        // 复制链接
        a.findViewById(R.id.tv_btn_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the "url" entry of initShareInfo on the clipboard.
        assertEquals(a.initShareInfo().get("url"), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void inPageLinksOpenImagesArticlesAndComments() throws Exception {
        ArticleDetailsActivity a = open("113", 1001);
        WebView webView = a.mWebView;
        String page = Const.URL.SERVER_URL + "files/html/";
        String image = Const.URL.SERVER_URL + "files/img/thumb.png";

        // 图片：image##序号##地址1&地址2
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                page + "image##2##" + image + "&" + image));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getStringArrayListExtra("url").size());
        assertEquals(1, next.getIntExtra("item", -1));

        // 另一篇文章：article##id，评论跟着换
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "article##112"));
        TestServer.await(() -> a.mContents.size() == 2);
        assertEquals("112", a.mContents.peek().getId());
        assertEquals(Const.URL.SERVER_URL + "files/html/article.html?id=112", shadowOf(webView).getLastLoadedUrl());
        a.findViewById(R.id.tv_btn_reply).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("112", next.getStringExtra("id"));
        assertEquals(1001, next.getIntExtra("type", 0));

        // 普通链接交给 WebView
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "article.html?id=1"));
    }
}
