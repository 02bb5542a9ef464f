/*
 * Robolectric tests for Main2Activity against TestServer. Tabs are switched by clicking their
 * layouts and looked up in the fragment manager by tag, and tab icons are checked by the resource
 * id their drawable was created from. Other tests cover the Mine tab's login requirement,
 * automatic re-login of a cached user, the unread-message red point, the new-version dialog and
 * its throttling, handing a download to the installer, and the two-press back exit. Started
 * activities are read through Start.nextStarted and Start.nextStartedClass.
 */
package com.norvavel.archcollege;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvavel.archcollege.controller.activity.main.CategoryFragment;
import com.norvavel.archcollege.controller.activity.main.HomeFragment;
import com.norvavel.archcollege.controller.activity.main.Tabs;
import com.norvavel.archcollege.controller.activity.setting.SettingActivity;
import com.norvavel.archcollege.fragment.FindFragment;
import com.norvavel.archcollege.fragment.MineFragment;
import com.norvavel.archcollege.model.utils.SpCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主界面：四个标签、我的要登录、退出登录、自动登录与红点、新版本与安装、按两次返回退出 */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Returns null when no fragment with that tag exists, which is how a tab that was never
     * created is detected.
     */
    private static Fragment tab(Main2Activity m, String tag) {
        return m.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int iconRes(Main2Activity m, int id) {
        // Reads which drawable resource the tab icon was inflated from, so pressed and normal
        // states can be told apart.
        return shadowOf(((ImageView) m.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void pressBack(Main2Activity m) {
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press needs both the down and the up event. Start.advance(10) follows, as
        // after each tab click in these tests.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Start.advance(10);
    }

    /** 正在显示的新版本对话框，没有时为 null */
    private static Dialog versionDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The version dialog is recognised by containing an ignore button and still showing.
            // The first match wins.
            if (d.isShowing() && d.findViewById(R.id.but_ignore) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aRecreatedTabHostKeepsOneOfEachTab() throws Exception {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        c.get().findViewById(R.id.llyt_tab_find).performClick();
        Start.advance(10);
        Main2Activity m = c.recreate().get();
        Start.advance(10);
        int tabs = 0;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // Counts Home and Find fragments after recreation. Exactly 2 means the restored
            // fragments were reused rather than added again next to new ones.
            tabs += f instanceof HomeFragment || f instanceof FindFragment ? 1 : 0;
        }
        assertEquals(2, tabs);
        assertTrue(tab(m, "HomeFragment").isVisible());
        // The recreated activity shows Home again, with the restored Find tab hidden.
        assertTrue(tab(m, "FindFragment").isHidden());
    }

    @Test
    public void eachTabShowsItsScreenAndMineAsksForLogin() throws Exception {
        final Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // 首页：替身的首页列表
        final HomeFragment home = (HomeFragment) tab(m, "HomeFragment");
        // Waits until the home list has entries from the server.
        TestServer.await(() -> Tabs.homeCount(home) > 0);
        assertEquals(R.drawable.main_tab_home_press, iconRes(m, R.id.iv_home));

        m.findViewById(R.id.llyt_tab_category).performClick();
        Start.advance(10);
        assertTrue(tab(m, "CategoryFragment") instanceof CategoryFragment);
        assertTrue(tab(m, "CategoryFragment").isVisible());
        assertTrue(home.isHidden());
        // Switching tabs swaps icons: the old tab returns to its normal drawable and the new one
        // shows its pressed drawable.
        assertEquals(R.drawable.main_tab_home_nor, iconRes(m, R.id.iv_home));
        assertEquals(R.drawable.main_tab_category_press, iconRes(m, R.id.iv_category));

        m.findViewById(R.id.llyt_tab_find).performClick();
        Start.advance(10);
        assertTrue(tab(m, "FindFragment") instanceof FindFragment);
        assertTrue(tab(m, "FindFragment").isVisible());

        // 我的：没登录时打开登录页，仍停在发现
        m.findViewById(R.id.llyt_tab_mine).performClick();
        assertEquals(LoginActivity.class.getName(), Start.nextStartedClass());
        // No MineFragment is created while logged out, and the Find icon stays pressed.
        assertEquals(null, tab(m, "MineFragment"));
        assertEquals(R.drawable.main_tab_find_press, iconRes(m, R.id.iv_find));

        // 按一次返回只提示，3 秒内再按一次才退出
        pressBack(m);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and leaves the activity running.
        assertFalse(m.isFinishing());
        pressBack(m);
        assertTrue(m.isFinishing());
    }

    @Test
    public void loginFromMineTabShowsUserAndLogoutReturnsToLoggedOut() throws Exception {
        final Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        m.findViewById(R.id.llyt_tab_mine).performClick();
        // The intent that opened LoginActivity is kept and reused below when delivering the login
        // result back to the main screen.
        Intent toLogin = Start.nextStarted();

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etPsw)).setText("123456");
        login.findViewById(R.id.tvBtnLogin).performClick();
        TestServer.await(login::isFinishing);
        // Delivers the login screen's own result code to Main2Activity, as if the login activity
        // had returned.
        shadowOf(m).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        Start.advance(10);

        // 登录后显示我的：昵称与收藏
        final MineFragment mine = (MineFragment) tab(m, "MineFragment");
        final ListView list = (ListView) mine.getView().findViewById(R.id.lv_collect);
        // The list shows more than a header once collections arrive. Position 0 is the header row
        // with the user's nickname and the collection label.
        TestServer.await(() -> list.getAdapter().getCount() > 2);
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(Start.shows(header, "林一舟"));
        assertTrue(Start.shows(header, "我的收藏"));
        assertEquals(R.drawable.main_tab_mine_press, iconRes(m, R.id.iv_mine));

        // 设置里退出登录：回到首页，再点我的又要登录
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ivLogout).performClick();
        // Start.advance(700) is called after the logout tap before the tab state is checked.
        Start.advance(700);
        assertTrue(tab(m, "HomeFragment").isVisible());
        // Logout also drops the Mine fragment from the activity's map, so it is built again on the
        // next login.
        assertFalse(m.mMapFragments.containsKey("MineFragment"));
        // Takes the pending started activity off first, so the following nextStartedClass refers
        // to the tap on Mine.
        Start.nextStarted();
        m.findViewById(R.id.llyt_tab_mine).performClick();
        assertEquals(LoginActivity.class.getName(), Start.nextStartedClass());
    }

    @Test
    public void savedUserIsLoggedInAgainAndUnreadMessageShowsRedPoint() throws Exception {
        // 用户 2 回复用户 1 的评论 7：用户 1 有了一条未读消息
        Start.call(true, "setmember", "getSubject", "commentId", "7", "uid", "2", "content", "写得好", "postId", "104");
        // The cached user starts with an old nickname and a password. Re-login on launch must
        // replace the nickname with the server's while keeping the password.
        Start.login("旧昵称", "123456");

        Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestServer.await(() -> "林一舟".equals(SpCache.loadUser().getName()));
        assertEquals("123456", SpCache.loadUser().getPassword());
        // The reply set up above is an unread message for user 1, which must show the Mine red
        // point.
        TestServer.await(() -> m.isMineRedPointShow());
    }

    @Test
    public void otherLoginsAreCheckedAgain() throws Exception {
        // 第三方登录：按 uid 取回资料
        Start.login("旧昵称", null);
        // With a null password and the third-party flag set, the user is refreshed from the server
        // by uid.
        SpCache.record("is_third_login_last", true);
        Robolectric.buildActivity(Main2Activity.class).setup();
        TestServer.await(() -> "林一舟".equals(SpCache.loadUser().getName()));

        // 密码已在别处改掉：退出登录
        Start.login("林一舟", "000000");
        SpCache.record("is_third_login_last", false);
        Robolectric.buildActivity(Main2Activity.class).setup();
        // A password the server rejects leads to logout. The default true means is_logined must be
        // written as false to pass.
        TestServer.await(() -> !SpCache.loadBoolean("is_logined", true));
    }

    @Test
    public void newVersionIsOfferedAtMostEveryThreeDays() throws Exception {
        Robolectric.buildActivity(Main2Activity.class).setup();
        // 替身的 1.1.0 比本应用的 1.0.0 新
        TestServer.await(() -> versionDialog() != null);
        Dialog dialog = versionDialog();
        dialog.findViewById(R.id.but_ignore).performClick();
        assertFalse(dialog.isShowing());

        // Ignoring the dialog stores a non-empty timestamp, which later launches compare against.
        assertTrue(SpCache.loadString("last_version_dialog_time").length() > 0);

        // 三天内再启动不再提示
        ShadowDialog.reset();
        Robolectric.buildActivity(Main2Activity.class).setup();
        // Gives background work about 50 rounds of advancing the clock and sleeping 20 ms, about
        // one second of real time, to show a dialog if it were going to.
        for (int i = 0; i < 50; i++) {
            Start.advance(10);
            Thread.sleep(20);
        }
        assertEquals(null, versionDialog());
    }

    @Test
    public void theDownloadedNewVersionIsHandedToTheInstallerAsItIs() throws Exception {
        // 替身的新版本地址指向一个不是本应用安装包的文件
        JSONObject edition = TestServer.start().api().data().getJSONArray("edition").getJSONObject(0);
        String apk = edition.getString("download_address");
        edition.put("download_address", "files/img/thumb.png");
        try {
            Robolectric.buildActivity(Main2Activity.class).setup();
            TestServer.await(() -> versionDialog() != null);
            versionDialog().findViewById(R.id.but_download).performClick();
            // 下载完的文件原样交给安装
            final Intent[] install = new Intent[1];
            TestServer.await(() -> (install[0] = Start.nextStarted()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getDataString().startsWith("file://"));
        } finally {
            edition.put("download_address", apk);
        }
    }
}
