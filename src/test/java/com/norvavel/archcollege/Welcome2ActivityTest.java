/*
 * Tests the boot screen and guide. A first run shows the bundled image, downloads the next boot
 * entry, and opens the guide after five seconds. Later runs show the saved image and go straight
 * to the main screen. Tapping the image opens its article or, for another type, an ACTION_VIEW.
 * Each later test first launches once so a boot_info record exists, then drops the guide intent
 * that launch produced. The last test edits the server's boot data and puts it back afterwards,
 * because the server's data outlives a single test.
 */
package com.norvavel.archcollege;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.entity.BootInfo;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.model.utils.SpCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动页与引导页：第一次启动、再次启动、点开机图（文章或网址） */
@RunWith(RobolectricTestRunner.class)
public class Welcome2ActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** 启动一次启动页，等它下载并保存下次的开机图 */
    private static Welcome2Activity launchAndKeepBootImage() throws Exception {
        // setup() takes the activity through create, start and resume. The wait ends once the
        // downloaded boot entry has been saved as boot_info.
        final Welcome2Activity a = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
        TestServer.await(() -> Start.bootInfo() != null);
        return a;
    }

    @Test
    public void firstRunShowsBootImageThenGuideThenTabHost() throws Exception {
        Welcome2Activity a = launchAndKeepBootImage();
        // 还没有下载过开机图：显示自带的，并记下屏幕宽度
        ImageView bg = (ImageView) a.findViewById(R.id.iv_bg);
        // A first run has no saved image, so the drawable is built from the bundled
        // R.drawable.boot resource.
        assertEquals(R.drawable.boot, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertTrue(SpCache.loadInt("screen_width") > 0);
        // 替身的开机图已存到本地，下次显示
        BootInfo boot = Start.bootInfo();
        assertTrue(new File(boot.getLocalPath()).isFile());
        // "113" is the server's default boot_url, which the last test restores in its finally
        // block.
        assertEquals("113", boot.getBootUrl());

        // 5 秒后打开引导页，启动页关闭
        Start.advance(4900);
        assertNull(Start.nextStarted());
        Start.advance(400);
        assertEquals(GuideActivity.class.getName(), Start.nextStartedClass());
        assertTrue(a.isFinishing());

        // 引导页四页，最后一页的“开始”进入主界面
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(Start.shows(g.mFragments[0].getView(), g.getString(R.string.guide_freshgirl_title)));
        // Moves to pages 1, 2 and 3 in order, giving each page change 100 ms of main-looper time.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
            Start.advance(100);
        }
        Start.advance(2000);
        Button start = (Button) g.mFragments[3].getView().findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(Start.shows(g.mFragments[3].getView(), g.getString(R.string.guide_docs_title)));
        start.performClick();
        assertEquals(Main2Activity.class.getName(), Start.nextStartedClass());
        assertTrue(g.isFinishing());
    }

    @Test
    public void secondRunShowsSavedBootImageAndSkipsGuide() throws Exception {
        // A first launch saves boot_info. Advancing 5200 ms fires its timer, and the bare
        // nextStarted drops the guide intent so later checks see only this run's intents.
        launchAndKeepBootImage();
        Start.advance(5200);
        Start.nextStarted();

        Welcome2Activity a = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
        ImageView bg = (ImageView) a.findViewById(R.id.iv_bg);
        // The saved image loads asynchronously. Once it is shown, it must not come from the
        // bundled resource.
        TestServer.await(() -> bg.getDrawable() != null);
        assertNotEquals(R.drawable.boot, shadowOf(bg.getDrawable()).getCreatedFromResId());
        // 替身的开机图显示 3 秒，之后直接进主界面
        Start.advance(3300);
        assertEquals(Main2Activity.class.getName(), Start.nextStartedClass());
        assertNull(Start.nextStarted());
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedBootImageWithoutTimeOrAddressShowsForFiveSeconds() throws Exception {
        launchAndKeepBootImage();
        Start.advance(5200);
        Start.nextStarted();
        BootInfo boot = Start.bootInfo();
        // With boot time and address cleared, the screen keeps the 5-second timer, and tapping the
        // image starts nothing of its own before that.
        boot.setBootTime(null);
        boot.setBootUrl(null);
        SerializableUtils.saveObject(boot, RuntimeEnvironment.getApplication().getFilesDir().getPath(), "boot_info");

        Welcome2Activity a = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
        a.findViewById(R.id.iv_bg).performClick();
        Start.advance(4900);
        assertNull(Start.nextStarted());
        Start.advance(400);
        assertEquals(Main2Activity.class.getName(), Start.nextStartedClass());
        assertNull(Start.nextStarted());
    }

    @Test
    public void skipAndTappedBootImage() throws Exception {
        launchAndKeepBootImage();
        Start.advance(5200);
        Start.nextStarted();

        // 跳过：马上进主界面，之后计时到了也不再打开
        Welcome2Activity a = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
        // Skip starts Main2Activity at once. The later 5000 ms advance proves the timer does not
        // start it a second time.
        a.findViewById(R.id.tv_welcome_skip).performClick();
        Start.advance(300);
        assertEquals(Main2Activity.class.getName(), Start.nextStartedClass());
        assertTrue(a.isFinishing());
        Start.advance(5000);
        assertNull(Start.nextStarted());

        // 点开机图：主界面之上打开它的文章
        Welcome2Activity b = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
        // Tapping an image with type "0" and address "113" starts two activities, article and
        // main. The article intent carries id "113" and type 1001.
        b.findViewById(R.id.iv_bg).performClick();
        Start.advance(300);
        // 后启动的先取出：文章在主界面之上
        Intent article = Start.nextStarted();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(Main2Activity.class.getName(), Start.nextStartedClass());
        assertEquals("113", article.getStringExtra("id"));
        assertEquals(1001, article.getIntExtra("type", 0));
        assertTrue(b.isFinishing());
    }

    @Test
    public void aTapOpensTheBootEntryShownAndAnotherTypeGoesToActionView() throws Exception {
        launchAndKeepBootImage();
        Start.advance(5200);
        Start.nextStarted();

        // 替身的开机图换成类型 "1"（网址）
        JSONObject boot = TestServer.start().api().data().getJSONObject("boot");
        boot.put("boot_type", "1").put("boot_url", "http://www.example.com/boot.html");
        try {
            // 这次显示的是文章 113；启动中下载的新开机图改写了保存的信息，点图仍打开显示的文章
            Welcome2Activity a = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
            // This launch downloads the changed entry and overwrites boot_info with type "1". The
            // image already on screen came from the earlier record, so the tap below must still
            // open article 113.
            TestServer.await(() -> "1".equals(Start.bootInfo().getBootType()));
            a.findViewById(R.id.iv_bg).performClick();
            Start.advance(300);
            Intent article = Start.nextStarted();
            assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("113", article.getStringExtra("id"));
            // Drops the Main2Activity intent from the same tap.
            Start.nextStarted();

            // 下次显示类型 "1" 的开机图：点图把网址交给 ACTION_VIEW
            Welcome2Activity b = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
            b.findViewById(R.id.iv_bg).performClick();
            Start.advance(300);
            Intent view = Start.nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.example.com/boot.html", view.getDataString());
        } finally {
            boot.put("boot_type", "0").put("boot_url", "113");
        }
    }
}
