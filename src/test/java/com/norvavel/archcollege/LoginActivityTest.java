/*
 * Robolectric tests that drive LoginActivity through its views while TestServer answers its
 * requests. Each test types into fields, clicks buttons, then waits on TestServer.await for a
 * toast or for the activity to finish. It then checks what SpCache holds. Together the tests cover
 * login, input validation, registration with a verification code, and third-party sign-in.
 */
package com.norvavel.archcollege;

import android.view.View;
import android.widget.EditText;

import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录 / 注册，连后台替身（种子用户 13800000000 / 123456）。 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A new LoginActivity is built in setUp for every test.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so it is already running for any
        // request the activity sends during setup.
        TestServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** 等到出现文字为 text 的提示 */
    private void awaitToast(final String text) throws Exception {
        // Only the most recent toast is compared. Before any toast the latest text is null, and
        // equals returns false.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithSeededUser() throws Exception {
        type(R.id.etAccount, "13800000000");
        type(R.id.etPsw, "123456");
        click(R.id.tvBtnLogin);
        // Success is detected by the activity finishing. The cached user and flags are read only
        // after that.
        TestServer.await(activity::isFinishing);

        User user = SpCache.loadUser();
        assertNotNull(user);
        assertEquals("1", user.getUid());
        assertEquals("13800000000", user.getMobile());
        assertEquals("123456", user.getPassword());
        // The default passed is true, so this passes only if the activity stored the flag
        // explicitly as false.
        assertFalse(SpCache.loadBoolean("is_third_login_last", true));
        // The result code handed back to whoever started the login screen.
        assertEquals(10086, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStaysOut() throws Exception {
        type(R.id.etAccount, "13800000000");
        type(R.id.etPsw, "654321");
        click(R.id.tvBtnLogin);
        awaitToast("手机号或密码错误");

        assertFalse(activity.isFinishing());
        // A rejected login must leave no cached user.
        assertNull(SpCache.loadUser());
    }

    @Test
    public void emptyPhoneOrPasswordIsRefused() throws Exception {
        click(R.id.tvBtnLogin);
        // Checked right after the click, without waiting, so empty fields are refused before
        // anything is awaited.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.etAccount, "13800000000");
        click(R.id.tvBtnLogin);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        assertFalse(activity.isFinishing());
        assertNull(SpCache.loadUser());
    }

    @Test
    public void registerWithIssuedCodeThenLogsIn() throws Exception {
        String phone = "13700001111";
        click(R.id.tvToRegister);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llytRegister).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llytLogin).getVisibility());

        type(R.id.etNickName, "新同学");
        type(R.id.etPhone, phone);
        click(R.id.tvBtnGetCode);
        awaitToast("验证码已发送");
        // Calling start() again returns a handle whose api() exposes the code issued for this
        // phone. The test reads that code instead of fixing one.
        String code = TestServer.start().api().issuedCode(phone);
        assertNotNull(code);

        type(R.id.etVerifyCode, code);
        type(R.id.etRegPsw, "abc123");
        type(R.id.etRegPswAgain, "abc124");
        click(R.id.tvBtnRegister);
        // A mismatched confirmation is refused at once, and the later click with a matching value
        // completes the registration.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(R.id.etRegPswAgain, "abc123");
        click(R.id.tvBtnRegister);
        TestServer.await(activity::isFinishing);

        // After registering, the login panel is visible again; the last assertions check the
        // cached user's phone, nickname and password.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llytLogin).getVisibility());
        User user = SpCache.loadUser();
        assertNotNull(user);
        assertEquals(phone, user.getMobile());
        assertEquals("新同学", user.getName());
        assertEquals("abc123", user.getPassword());
    }

    @Test
    public void thirdPartySignInFailsWithToast() throws Exception {
        // awaitToast only looks at the latest toast, so each wait must finish before the next
        // button is clicked. Otherwise a later toast would hide an earlier one.
        click(R.id.tvQQ);
        awaitToast("QQ授权登录失败");
        click(R.id.tvWeibo);
        awaitToast("Sina微博授权登录失败");
        click(R.id.tvWeChat);
        awaitToast("微信授权登录失败");

        assertFalse(activity.isFinishing());
        assertNull(SpCache.loadUser());
        assertTrue(activity.findViewById(R.id.llytLogin).isShown());
    }
}
