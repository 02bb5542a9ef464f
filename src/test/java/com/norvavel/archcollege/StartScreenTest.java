/*
 * Runs a fresh install the way a new user would: boot screen, then the guide, then the main
 * screen. It then draws the home tab into a PNG. Native graphics mode gives real pixels, and the
 * fixed qualifier gives a fixed screen size. Each step proves the next activity was started, then
 * builds it by hand, because Robolectric does not launch the activities it records. The last phase
 * waits for home items and lets image loading run before drawing the decor view.
 */
package com.norvavel.archcollege;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.norvavel.archcollege.controller.activity.main.HomeFragment;
import com.norvavel.archcollege.controller.activity.main.Tabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 像新用户那样启动应用：启动页、引导页、主界面的首页（替身的首页数据），
 * 并把首页画到 target/start-screen.png（README“Start”一节的命令）。
 * 它用真实绘制（另一个沙箱，替身另起一份），不在 mvn test 里跑，单独运行：mvn -q test -Dtest=StartScreenTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenTest {

    /** 首页的截图 */
    static final File PICTURE = new File("target/start-screen.png");

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void firstRunWalksFromBootScreenToHomeTab() throws Exception {
        Robolectric.buildActivity(Welcome2Activity.class).setup();
        // 5300 ms passes the 5-second timer on the first-run boot screen; Welcome2ActivityTest
        // shows nothing is started at 4900 ms.
        Start.advance(5300);
        assertEquals(GuideActivity.class.getName(), Start.nextStartedClass());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Lets delayed work on the last guide page run before the start button is clicked;
        // Welcome2ActivityTest checks the button is visible after the same wait.
        Start.advance(2000);
        ((Button) guide.mFragments[3].getView().findViewById(R.id.btn_start)).performClick();
        assertEquals(Main2Activity.class.getName(), Start.nextStartedClass());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // Waits, running main-looper messages, until the home fragment holds items loaded from the
        // backend.
        TestServer.await(() -> Tabs.homeCount(home) > 0);
        // 等图片加载
        for (int i = 0; i < 50; i++) {
            Start.advance(20);
            Thread.sleep(20);
        }

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With w360dp-h640dp at xhdpi (density
        // 2), the screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ if it is missing. The mkdirs result is ignored, and FileOutputStream
        // throws if the directory still does not exist.
        PICTURE.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(PICTURE);
        // The finally block closes the stream even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // Checks only that something was written, not what the picture shows.
        assertTrue(PICTURE.length() > 0);
    }
}
