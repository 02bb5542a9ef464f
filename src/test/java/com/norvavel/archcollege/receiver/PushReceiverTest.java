/*
 * Sends the XGPush "notification clicked" broadcast and follows the activities it starts, reading
 * each started intent in turn through Start. A post_id in the custom content leads through
 * TransparentActivity to Main2Activity and then ArticleDetailsActivity. Other clicks start
 * Welcome2Activity when the app is not running, and bring Main2Activity back with single-top when
 * it is current. While Welcome2Activity is showing, a click starts nothing.
 */
package com.norvavel.archcollege.receiver;

import android.content.Intent;

import com.norvavel.archcollege.Main2Activity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.TransparentActivity;
import com.norvavel.archcollege.Welcome2Activity;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.base.IApp;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 推送：点开带 post_id 的通知经中转页与主界面打开那篇文章；其它通知把应用带回前台 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** 像信鸽那样发出“通知被点开”的广播 */
    private static void clickNotification(String customContent) {
        // The extras copy the shape of a real click feedback. The action type must be a long (0L),
        // and customContent is passed as given, including empty or null.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Started intents are read only after Start.advance(10) has run, following the broadcast.
        Start.advance(10);
    }

    @Test
    public void clickWithPostIdOpensThatArticleOverTheTabHost() throws Exception {
        clickNotification("{\"post_id\":\"113\"}");
        Intent transparent = Start.nextStarted();
        assertEquals(TransparentActivity.class.getName(), transparent.getComponent().getClassName());

        // Building TransparentActivity from the intent that was started runs its setup. That setup
        // starts Main2Activity and finishes TransparentActivity.
        TransparentActivity t = Robolectric.buildActivity(TransparentActivity.class, transparent).setup().get();
        Intent main = Start.nextStarted();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(t.isFinishing());

        // Main2Activity passes the post_id on as the "id" extra. Because frame_container_main is
        // present, the article opens over the tab host.
        Main2Activity m = Robolectric.buildActivity(Main2Activity.class, main).setup().get();
        Intent article = Start.nextStarted();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("113", article.getStringExtra("id"));
        assertTrue(m.findViewById(R.id.frame_container_main) != null);
    }

    @Test
    public void otherClickBringsTheAppUp() throws Exception {
        // 应用没在运行：打开启动页
        clickNotification("{\"msg\":\"hello\"}");
        // No activity exists yet, so the click starts the welcome screen.
        assertEquals(Welcome2Activity.class.getName(), Start.nextStartedClass());

        // 主界面在前台：回到它
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        // The test checks that Main2Activity is IApp's current activity before clicking, so the
        // branch that returns to it is the one tested.
        assertEquals(main.get(), IApp.getInstance().getCurrentActivity());
        clickNotification("");
        Intent intent = Start.nextStarted();
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // 启动页正在显示：什么也不做
        Robolectric.buildActivity(Welcome2Activity.class).setup();
        // Discards the next started intent, so the null check below sees only what the click
        // caused.
        Start.nextStarted();
        clickNotification(null);
        assertNull(Start.nextStarted());
    }
}
