/*
 * Drives the settings, about and feedback screens under Robolectric against the backend from
 * TestServer. Each test checks what the screen shows and what it leaves behind: SpCache flags,
 * push registration, broadcasts, started activities and records in the backend's JSON. stored()
 * and shownDialogWith() let assertions read backend records and the visible dialog without
 * reaching into activity fields. versionsAreComparedPartByPart edits the shared edition record, so
 * it puts the old version back in finally.
 */
package com.norvavel.archcollege.controller.activity.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.stubs.server.Api;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置、关于、反馈：新用户在各页面上的操作，连后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Reassigned before every test from TestServer.start(); stored() and the edition tests read
     * the backend's JSON through its data().
     */
    private Api api;

    @Before
    public void setUp() throws Exception {
        api = TestServer.start().api();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 替身里 key 下的记录 */
    private JSONArray stored(String key) {
        // A key the backend has never written gives null from optJSONArray. Returning an empty
        // array lets tests take length() as a "before" count without a null check, so the first
        // feedback ever sent is counted from 0.
        JSONArray a = api.data().optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** 当前显示着、含有 id 这个视图的对话框 */
    private static View shownDialogWith(int id) {
        // Only the latest dialog is looked at, and a dismissed one gives null, so await conditions
        // built on this read null as "not shown yet" rather than matching a stale dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            return null;
        return d.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void pushSwitchTurnsPushOffAndOnAndIsRemembered() {
        assertTrue(XGPushManager.isRegistered(app())); // 新装：应用启动时已按默认打开的设置注册
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        a.findViewById(R.id.swit).performClick(); // 默认打开，点一下关闭
        // The key is read with a default of true: a missing key would fail the assertion, so the
        // click must really have written false.
        assertFalse(SpCache.loadBoolean("is_need_push", true));
        assertFalse(XGPushManager.isRegistered(app()));
        // The last broadcast is the one checked, because unregistering should end with a feedback
        // intent of type unregister.
        Intent last = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(XGPushBaseReceiver.ACTION_FEEDBACK, last.getAction());
        assertEquals(XGPushBaseReceiver.TYPE_UNREGISTER, last.getStringExtra(XGPushBaseReceiver.EXTRA_TYPE));
        a.finish();

        // 关掉后推送不再送达：点开通知不打开任何界面
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED));
        // The broadcast is delivered through the main looper, so it is idled before checking that
        // no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // 再进设置：开关记得是关的，点一下重新打开
        SettingActivity b = Robolectric.setupActivity(SettingActivity.class);
        // A new screen must read the saved off state back; one click then turns push on, and the
        // default of false proves true was written.
        b.findViewById(R.id.swit).performClick();
        assertTrue(SpCache.loadBoolean("is_need_push", false));
        assertTrue(XGPushManager.isRegistered(app()));
    }

    @Test
    public void cacheSizeShowsAndClearsToZero() throws Exception {
        // 2048 zero bytes in the cache directory; 2048 / 1024 = 2, which the label shows with two
        // decimals as "2.00K".
        FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "img_cache.bin"));
        out.write(new byte[2048]);
        out.close();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        final TextView size = (TextView) a.findViewById(R.id.tvCacheSize);
        TestServer.await(() -> "2.00K".contentEquals(size.getText()));

        a.findViewById(R.id.rlayoutClearCache).performClick();
        // Clearing goes through the confirm button of a dialog. The later check that the directory
        // has no files shows that the files are deleted, not only that the label changes.
        View confirm = shownDialogWith(R.id.tvConfirm);
        assertNotNull(confirm);
        confirm.performClick();
        TestServer.await(() -> "0.00K".contentEquals(size.getText()));
        assertEquals(0, app().getCacheDir().listFiles().length);
    }

    @Test
    public void versionCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        a.findViewById(R.id.rlayoutVersion).performClick();
        // A dialog holding llayoutBegin is the newer-version offer; clicking it starts the
        // download.
        TestServer.await(() -> shownDialogWith(R.id.llayoutBegin) != null);
        shownDialogWith(R.id.llayoutBegin).performClick();

        // 下载完成后打开安装界面，安装包即替身上的文件
        final org.robolectric.shadows.ShadowActivity sa = shadowOf(a);
        final Intent[] install = new Intent[1];
        // The lambda stores each Intent it sees in install[0], so after the wait the array holds
        // the installer intent.
        TestServer.await(() -> (install[0] = sa.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's data URI is a file path. Its bytes must equal those fetched straight
        // from SERVER_URL plus the edition's download_address, so the downloaded file is complete
        // and unaltered.
        File apk = new File(install[0].getData().getPath());
        JSONObject edition = api.data().getJSONArray("edition").getJSONObject(0);
        assertTrue(Arrays.equals(fetch(Const.URL.SERVER_URL + edition.getString("download_address")),
                Files.readAllBytes(apk.toPath())));
        // Notification 0 must be gone once the download has finished.
        assertNull(shadowOf(a.getSystemService(android.app.NotificationManager.class)).getNotification(0));
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        JSONObject edition = api.data().getJSONArray("edition").getJSONObject(0);
        // The edition record is shared with other tests, so its version is saved here and restored
        // in finally even when an assertion fails.
        String was = edition.getString("version_number");
        try {
            // 0.9.10 比本机的 1.0.0 旧，2.0 比它新
            edition.put("version_number", "0.9.10");
            SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
            a.findViewById(R.id.rlayoutVersion).performClick();
            TestServer.await(() -> shownDialogWith(R.id.tvKnow) != null);
            shownDialogWith(R.id.tvKnow).performClick();
            // The same activity is checked a second time; only the backend's version changes
            // between the clicks.
            edition.put("version_number", "2.0");
            a.findViewById(R.id.rlayoutVersion).performClick();
            TestServer.await(() -> shownDialogWith(R.id.llayoutBegin) != null);
        } finally {
            edition.put("version_number", was);
        }
    }

    @Test
    public void aboutPageComesFromTheBackend() throws Exception {
        AboutUsActivity a = Robolectric.setupActivity(AboutUsActivity.class);
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page is loaded into the WebView from the backend, with the app's version passed as
        // v.
        assertEquals(Const.URL.SERVER_URL + "mobile.php?m=App&a=aboutApp&v=1.0.0", url);
    }

    @Test
    public void feedbackIsSentAndStoredAndAnEmptyOneRefused() throws Exception {
        int before = stored("feedbacks").length();
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.etEmail)).setText("reader@example.com");
        // Only the email is filled, so the send is refused. The later before + 1 count shows that
        // this attempt stored nothing.
        a.findViewById(R.id.tvBtnSend).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.etFeedback)).setText("希望能离线看图集");
        a.findViewById(R.id.tvBtnSend).performClick();
        // The activity finishing marks the end of a successful send.
        TestServer.await(a::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONArray all = stored("feedbacks");
        assertEquals(before + 1, all.length());
        // The newest record is last and must hold the text and email as typed.
        JSONObject f = all.getJSONObject(all.length() - 1);
        assertEquals("希望能离线看图集", f.getString("feedback"));
        assertEquals("reader@example.com", f.getString("email"));
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        // The logged-in state is written straight into SpCache with uid "1", so the screen shows
        // the logout button without a login.
        User user = new User();
        user.setUid("1");
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
        int before = stored("device_unwraps").length();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        View logout = a.findViewById(R.id.ivLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Advances the main looper by 600 ms, so work posted with a delay up to then has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(a.isFinishing());
        assertFalse(SpCache.loadBoolean("is_logined", true));
        assertNull(SpCache.loadUser());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.norvavel.archcollege.logout", sent.get(sent.size() - 1).getAction());
        // The device unbind reaches the backend asynchronously, so the wait is on the record
        // count. Its member_id must be "1", the user who logged out.
        TestServer.await(() -> stored("device_unwraps").length() == before + 1);
        JSONArray all = stored("device_unwraps");
        assertEquals("1", all.getJSONObject(all.length() - 1).getString("member_id"));

        // 未登录时不显示退出登录
        SettingActivity b = Robolectric.setupActivity(SettingActivity.class);
        // The login flag is now false, so a new settings screen hides the button.
        assertEquals(View.GONE, b.findViewById(R.id.ivLogout).getVisibility());
    }

    /** 直接从替身取回 url 的内容 */
    static byte[] fetch(String url) throws Exception {
        // Reads the URL with a plain HttpURLConnection, outside the app, so the download test has
        // an independent reference.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(200, c.getResponseCode());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(b)) > 0;)
                buf.write(b, 0, n);
            return buf.toByteArray();
        } finally {
            // Runs in finally, so the connection is closed even when the status assertion fails.
            c.disconnect();
        }
    }
}
