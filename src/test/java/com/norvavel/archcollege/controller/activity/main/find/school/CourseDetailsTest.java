/*
 * Drives the school course details screen, its player and the order screens under Robolectric
 * against the TestServer stub. Covered are the catalogue rows, posting a rated comment, play,
 * pause and seek, the pay layer on unbought chapters, a linked course opened above another,
 * auto-play, a collection surviving recreation, the live button and placing an order. setUp starts
 * the stub, clears leftover animations and stores a logged-in user in SpCache before each test.
 * CourseDetailsActivity.mCourseDetails is static and shared by every details page, so waits check
 * which course it holds, not only that it is non-null. Most actions are followed by an idle or an
 * await because replies and fragment switches arrive asynchronously.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.main.mine.CourseOrdersDetailsActivity;
import com.norvavel.archcollege.model.entity.CourseDetails;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学堂：课程详情（目录、评论）、播放、购买课程，连后台替身（课程 505 = Revit 建模实战，两组四节，149 元，用户 1、2 都没买）。 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // nineoldandroids 的动画表在主线程上跨测试留存，别的测试没放完的动画会让目录的动画一直等下一帧
        ValueAnimator.clearAllAnimations();
        // 替身里的用户 1
        User user = new User();
        user.setUid("1");
        user.setMobile("13800000000");
        user.setName("林一舟");
        // Both the saved user and the is_logined flag are written here; tests that switch user
        // only overwrite the saved user and rely on this flag staying true.
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
    }

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned,
     * so its views exist and its first requests have been sent.
     */
    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Fails the test with a ClassCastException if the id is not a TextView, or a
     * NullPointerException if it is not under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due,
     * letting delayed posts and animations complete.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 课程 505 的详情页，等目录建好 */
    static CourseDetailsActivity course505() throws Exception {
        // The wait requires the static mCourseDetails to hold course 505, because a page opened
        // earlier may have left another course there, and requires the catalogue to have rows.
        final CourseDetailsActivity d = start(CourseDetailsActivity.class,
                new Intent().putExtra("id", "505").putExtra("type", "0"));
        TestServer.await(() -> CourseDetailsActivity.mCourseDetails != null
                && "505".equals(CourseDetailsActivity.mCourseDetails.getId()) && catalogue(d).getChildCount() > 0);
        return d;
    }

    /** 目录里点一行，等它打开播放页，返回播放的章节 id */
    static String playFromCatalogue(final CourseDetailsActivity d, int row) throws Exception {
        // idle lets the click's posted work run before the wait. getNextStartedActivity then
        // consumes the intent, so a later peek only sees activities started after this one.
        catalogue(d).getChildAt(row).performClick();
        idle(400);
        TestServer.await(() -> shadowOf(d).peekNextStartedActivity() != null);
        return ((CourseDetails.Chapter) shadowOf(d).getNextStartedActivity().getSerializableExtra("chapter")).id;
    }

    static LinearLayout catalogue(CourseDetailsActivity d) {
        // Returns a new, detached, empty LinearLayout while the fragment or its view does not
        // exist yet, so pollers read a child count of 0 instead of throwing.
        Fragment f = d.getSupportFragmentManager().findFragmentByTag("CourseCatalogueFragment");
        View v = f == null ? null : f.getView();
        return v == null ? new LinearLayout(d) : (LinearLayout) v.findViewById(R.id.llayout);
    }

    @Test
    public void detailsShowTheCatalogueAndTakeAComment() throws Exception {
        CourseDetailsActivity d = course505();
        assertEquals("Revit 建模实战", text(d.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlayoutPayCourse).getVisibility());
        // 两个组名、四节、底部留白
        LinearLayout rows = catalogue(d);
        // Rows are 0 first header, 1 and 2 chapters one and two, 3 second header, 4 and 5 chapters
        // three and four, 6 the spacer, so row 5 is chapter four.
        assertEquals(7, rows.getChildCount());
        assertEquals("第一部分 界面与基本构件", text(rows.getChildAt(0), R.id.tv));
        assertEquals("参数化构件", text(rows.getChildAt(5), R.id.tvName));

        // 评论：替身里已有的一条；发一条新的，列表重取后在最前
        d.findViewById(R.id.rlayoutReply).performClick();
        // Opening the reply tab swaps in the reply fragment; the idle lets that finish before its
        // ListView is looked up.
        idle(400);
        final ListView replies = (ListView) d.getSupportFragmentManager().findFragmentByTag("CourseReplyFragment")
                .getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TestServer.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 1);
        d.findViewById(R.id.llayoutReply).performClick();
        // The click on llayoutReply shows the comment dialog, which is read back as the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The nanoTime suffix makes the text unique, so the wait below cannot match a comment left
        // in the stub by an earlier run.
        final String content = "出图那部分什么时候上线？" + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.etReply)).setText(content);
        // 点第三颗星：评 3 分
        idle(100);
        // After the idle the stars have been laid out; the touch lands one pixel inside the left
        // edge of the third star, which should score 3, read back as three filled stars.
        View bar = dialog.findViewById(R.id.ratingbar);
        float x = ((ViewGroup) bar).getChildAt(2).getLeft() + 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        dialog.findViewById(R.id.tvBtnCommit).performClick();
        // Waits until the list has been fetched again and the new comment is row 0, ahead of the
        // existing one.
        TestServer.await(() -> replies.getAdapter().getCount() >= 2
                && content.equals(text(replies.getAdapter().getView(0, null, replies), R.id.tvContent)));
        assertEquals("林一舟", text(replies.getAdapter().getView(0, null, replies), R.id.tvName));
        assertEquals("★★★☆☆", text(replies.getAdapter().getView(0, null, replies), R.id.tvScore));
        // The dialog must be dismissed once the comment is committed.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void playerPlaysAFreeChapterAndOffersALockedOne() throws Exception {
        final CourseDetailsActivity d = course505();
        // 目录里点第一节（免费）：播放
        catalogue(d).getChildAt(1).performClick();
        // Row 1 is chapter one, which is free. The player is built from the started intent and its
        // controller is kept to drive pause and resume by hand.
        TestServer.await(() -> shadowOf(d).peekNextStartedActivity() != null);
        ActivityController<PlayerActivity> pc = Robolectric.buildActivity(PlayerActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        PlayerActivity p = pc.get();
        assertEquals("5051", p.getCurrentChapter().id);
        assertTrue(p.videoView.isPlaying());
        // rlayoutHint is the pay hint, hidden for a chapter the user may play.
        assertEquals(View.GONE, p.findViewById(R.id.rlayoutHint).getVisibility());
        // 控制条：暂停、再播放；拖进度条到 60 秒
        View play = p.mediaController.findViewById(R.id.tvControllerPlay);
        play.performClick();
        assertFalse(p.videoView.isPlaying());
        play.performClick();
        assertTrue(p.videoView.isPlaying());
        SeekBar seek = (SeekBar) p.mediaController.findViewById(R.id.sbController);
        // The listener is called by hand around setProgress, the way a drag would, because
        // setProgress alone does not mark a user seek. Progress 60 means 60 s, so the position
        // must fall within 60000 to 60999 ms.
        SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(seek);
        seek.setProgress(60);
        l.onStopTrackingTouch(seek);
        assertTrue(p.videoView.getCurrentPosition() >= 60000 && p.videoView.getCurrentPosition() < 61000);
        // 离开再回来，选集里换第 2 节：从头播放
        pc.pause().resume();
        ((ViewGroup) p.mediaController.findViewById(R.id.llayoutControllerChapters)).getChildAt(1).performClick();
        idle(100);
        assertEquals("5052", p.getCurrentChapter().id);
        // Chapter 5052 is child 1 of the chapter list; a position below 60000 shows it started
        // from the beginning rather than keeping the earlier seek.
        assertTrue(p.videoView.getCurrentPosition() < 60000);

        // 未购买的一节：显示购买层，买这一节打开购买页
        CourseDetails.Chapter locked = CourseDetailsActivity.mCourseDetails.getArrCourseChapter().get(1).arrChapter.get(1);
        // Started with only the chapter extra, without going through the details page.
        PlayerActivity p2 = start(PlayerActivity.class, new Intent().putExtra("chapter", locked));
        assertEquals(View.VISIBLE, p2.findViewById(R.id.llayoutPay).getVisibility());
        // 39 for this chapter alone against 149 for the whole course.
        assertEquals("￥39", text(p2.getWindow().getDecorView(), R.id.tvChapterPrice));
        assertEquals("￥149", text(p2.getWindow().getDecorView(), R.id.tvAllPrice));
        p2.findViewById(R.id.tvBtnPayChapter).performClick();
        Intent order = shadowOf(p2).getNextStartedActivity();
        assertEquals(CourseOrdersActivity.class.getName(), order.getComponent().getClassName());
        // type 1 with chapterId asks the order page for the single chapter, not the course.
        assertEquals(1, order.getIntExtra("type", -1));
        assertEquals("5054", order.getStringExtra("chapterId"));
    }

    @Test
    public void choosingAFreeChapterFromALockedOneHidesThePayLayer() throws Exception {
        // Called only to load the static mCourseDetails that supplies the locked chapter.
        course505();
        // 第 4 节（未购买）：购买层；选集里点第 1 节
        CourseDetails.Chapter locked = CourseDetailsActivity.mCourseDetails.getArrCourseChapter().get(1).arrChapter.get(1);
        PlayerActivity p = start(PlayerActivity.class, new Intent().putExtra("chapter", locked));
        assertEquals(View.VISIBLE, p.findViewById(R.id.rlayoutHint).getVisibility());
        ((ViewGroup) p.mediaController.findViewById(R.id.llayoutControllerChapters)).getChildAt(0).performClick();
        // Choosing free chapter 5051 (child 0) must start playback and hide the hint at once,
        // without an idle.
        assertEquals("5051", p.getCurrentChapter().id);
        assertTrue(p.videoView.isPlaying());
        assertEquals(View.GONE, p.findViewById(R.id.rlayoutHint).getVisibility());
    }

    @Test
    public void aLinkedCourseOpensAboveAndThePageBeneathStillWorks() throws Exception {
        // 用户 2 没买过 501
        User user = new User();
        // User 2 owns neither course, so both pages show unbought chapters and the pay button.
        user.setUid("2");
        SpCache.saveUser(user);
        // The controller is kept so the lifecycle of the page beneath can be stepped by hand.
        ActivityController<CourseDetailsActivity> c501 = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("id", "501").putExtra("type", "0")).setup();
        final CourseDetailsActivity d501 = c501.get();
        TestServer.await(() -> catalogue(d501).getChildCount() > 0);
        // 详情里的相关课程链接 course##0##505
        d501.findViewById(R.id.rlayoutDetails).performClick();
        // The idle lets the details tab fragment come up before its WebView is fetched.
        idle(400);
        WebView web = (WebView) d501.getSupportFragmentManager().findFragmentByTag("CourseDetailsFragment")
                .getView().findViewById(R.id.webView);
        // Calls the WebView client's override hook directly with a course##type##id link, as a tap
        // on that link would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "course##0##505");
        // The steps follow real navigation: pause 501, create 505 from the intent it started, then
        // stop 501.
        c501.pause();
        ActivityController<CourseDetailsActivity> c505 = Robolectric.buildActivity(CourseDetailsActivity.class,
                shadowOf(d501).getNextStartedActivity()).setup();
        c501.stop();
        final CourseDetailsActivity d505 = c505.get();
        TestServer.await(() -> catalogue(d505).getChildCount() > 0);
        // 封面播放 505 的第一节，点目录播放 505 的章节
        d505.findViewById(R.id.id_stickynavlayout_topview).performClick();
        // The cover plays the first chapter of 505, and catalogue row 2 (after the header at row
        // 0) plays 5052.
        assertEquals("5051", ((CourseDetails.Chapter) shadowOf(d505).getNextStartedActivity().getSerializableExtra("chapter")).id);
        assertEquals("5052", playFromCatalogue(d505, 2));

        // 返回 501：目录仍播放 501 的章节，购买打开 501 的订单
        c505.pause();
        // Going back: 501 is restarted and resumed while 505 is stopped and destroyed, after 505
        // was the last course loaded into the static field.
        c501.restart().resume();
        c505.stop().destroy();
        d501.findViewById(R.id.rlayoutCatalogue).performClick();
        idle(400);
        // Course 501 has no header rows, so row 1 is its second chapter, 5012; the order must also
        // name 501, not 505.
        assertEquals("5012", playFromCatalogue(d501, 1));
        d501.findViewById(R.id.rlayoutPayCourse).performClick();
        final CourseOrdersActivity o = start(CourseOrdersActivity.class, shadowOf(d501).getNextStartedActivity());
        TestServer.await(() -> o.mContent != null);
        assertEquals("建筑制图基础", text(o.getWindow().getDecorView(), R.id.tvCourseTitle));
        // 没有应用能打开的第三方链接：不跳转，也不崩溃
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "other##weixin://dl/business"));
    }

    @Test
    public void autoPlayOpensThePlayerOnceAndRowsPlayWithoutIt() throws Exception {
        // 带自动播放的第 3 节：打开一次播放页；课程重新载入（如购买后）不再打开
        final CourseDetailsActivity d = start(CourseDetailsActivity.class,
                new Intent().putExtra("id", "505").putExtra("type", "0").putExtra("autoPlay", "5053"));
        TestServer.await(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals("5053", ((CourseDetails.Chapter) shadowOf(d).getNextStartedActivity().getSerializableExtra("chapter")).id);
        // The loaded instance is kept; the broadcast makes the page load the course again, and a
        // new object in the static field shows that reload finished.
        final CourseDetails loaded = CourseDetailsActivity.mCourseDetails;
        d.sendBroadcast(new Intent("com.norvavel.archcollege.my.course.details.changed"));
        TestServer.await(() -> CourseDetailsActivity.mCourseDetails != loaded);
        // The first auto-play intent was consumed above, so null here means the reload did not
        // open the player again.
        assertNull(shadowOf(d).getNextStartedActivity());

        // 自动播放的章节不在目录里：系列课（505）与单课（501）点一行照样播放
        for (String[] c : new String[][]{{"505", "1", "5051"}, {"501", "0", "5011"}}) {
            final CourseDetailsActivity e = start(CourseDetailsActivity.class,
                    new Intent().putExtra("id", c[0]).putExtra("type", "0").putExtra("autoPlay", "9999"));
            TestServer.await(() -> catalogue(e).getChildCount() > 0);
            assertEquals(c[2], playFromCatalogue(e, Integer.parseInt(c[1])));
        }
    }

    @Test
    public void aCollectionSharesItselfAndKeepsItsTabsOnRecreate() throws Exception {
        // 课程 505 之上打开合集 506：分享的是 506
        course505();
        ActivityController<CourseDetailsActivity> cc = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("id", "506").putExtra("type", "3")).setup();
        final CourseDetailsActivity c = cc.get();
        // initShareInfo returns null until the collection has loaded, so it doubles as the wait
        // condition.
        TestServer.await(() -> c.initShareInfo() != null);
        assertTrue(c.initShareInfo().get("url").endsWith("course_506.html"));
        // 转屏重建：目录页只有一个
        cc.recreate();
        final CourseDetailsActivity c2 = cc.get();
        TestServer.await(() -> c2.initShareInfo() != null);
        idle(400);
        int catalogues = 0;
        for (Fragment f : c2.getSupportFragmentManager().getFragments()) {
            if ("CourseCatalogueFragment".equals(f.getTag())) catalogues++;
        }
        assertEquals(1, catalogues);
    }

    @Test
    public void theLiveButtonFollowsTheStreamStatus() throws Exception {
        // 课程 503（直播）的频道 8801：替身里推流正在直播
        final CourseDetailsActivity d = start(CourseDetailsActivity.class,
                new Intent().putExtra("id", "503").putExtra("type", "1"));
        // The stub reports channel 8801 of live course 503 as streaming, so the live button
        // becomes visible.
        TestServer.await(() -> d.mTvBtnLivePlay.getVisibility() == View.VISIBLE);
        // 推流结束，课程重新载入
        JSONObject detail = TestServer.start().api().data().getJSONArray("school_course_details").getJSONObject(2);
        assertEquals("503", detail.getString("ID"));
        detail.put("live_status", "end");
        try {
            d.sendBroadcast(new Intent("com.norvavel.archcollege.my.course.details.changed"));
            TestServer.await(() -> d.mTvBtnLivePlay.getVisibility() == View.GONE);
        } finally {
            // The finally restores live so later tests see the stub's original state even if the
            // wait fails.
            detail.put("live_status", "live");
        }
    }

    @Test
    public void orderingTheCourseLeavesAnUnpaidOrder() throws Exception {
        // 用户 2 下单（用户 1 的订单列表由其它测试检查）
        User user = new User();
        // Ordering as user 2 keeps user 1's order list unchanged for the tests that check it.
        user.setUid("2");
        user.setName("苏晴");
        SpCache.saveUser(user);
        CourseDetailsActivity d = course505();
        d.findViewById(R.id.rlayoutPayCourse).performClick();
        final CourseOrdersActivity o = start(CourseOrdersActivity.class, shadowOf(d).getNextStartedActivity());
        TestServer.await(() -> o.mContent != null);
        View root = o.getWindow().getDecorView();
        assertEquals("Revit 建模实战", text(root, R.id.tvCourseTitle));
        // The total equals the whole course price, 149, since no chapter was picked.
        assertEquals("总计：￥149", text(root, R.id.tvResultPrice));

        ((EditText) o.findViewById(R.id.etMobile)).setText("13800000000");
        ((EditText) o.findViewById(R.id.etQQ)).setText("10001");
        // A payment method is chosen before commit.
        o.findViewById(R.id.rlayoutAliPay).performClick();
        o.findViewById(R.id.tvBtnCommit).performClick();
        // 支付宝替身答“未支付”：订单已提交的对话框
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单已提交", text(dialog.getWindow().getDecorView(), R.id.tvTitle));
        // The right button opens the order details, where the new order shows the pending payment
        // status.
        dialog.findViewById(R.id.tvBtnRight).performClick();
        Intent details = shadowOf(o).getNextStartedActivity();
        assertEquals(CourseOrdersDetailsActivity.class.getName(), details.getComponent().getClassName());
        final CourseOrdersDetailsActivity cd = start(CourseOrdersDetailsActivity.class, details);
        TestServer.await(() -> "Revit 建模实战".equals(text(cd.getWindow().getDecorView(), R.id.tvName)));
        assertEquals("待支付", text(cd.getWindow().getDecorView(), R.id.tvStatus));
    }
}
