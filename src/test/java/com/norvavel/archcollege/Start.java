/*
 * Helpers shared by the startup and screen tests. They move the main looper's clock, take off
 * activities the application started, read the boot-image record that Welcome2Activity serialises,
 * and fake a login in SpCache. They also make one synchronous request to the in-process
 * BackendServer and search a view tree for text. Everything runs on the test thread. The call
 * helper returns only because TestServer.await keeps running main-looper messages until the HTTP
 * callback has been delivered.
 */
package com.norvavel.archcollege;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.model.entity.BootInfo;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** 启动相关测试共用：时钟、启动的界面、登录替身里的用户 */
public final class Start {

    private Start() {
    }

    /** 主线程时钟前进 ms 毫秒，运行其间到期的延时任务 */
    public static void advance(long ms) {
        // idleFor moves the clock forward and runs every task that comes due inside the window. So
        // advance(4900) followed by advance(400) lets a test prove that a 5000 ms timer fires only
        // during the second step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 下一个被启动的界面（没有时为 null） */
    public static Intent nextStarted() {
        // The shadow removes each intent it returns, so calling this twice gives different
        // intents. A bare call is used to throw away an intent the test does not care about.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 下一个被启动的界面的类名 */
    public static String nextStartedClass() {
        Intent intent = nextStarted();
        // Reads the component, so this suits explicit intents; the ACTION_VIEW intent in
        // Welcome2ActivityTest is read through nextStarted instead.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** 启动页保存的开机图信息，没有时为 null */
    public static BootInfo bootInfo() {
        // The object is stored under the name "boot_info" in the app's files directory;
        // SerializableUtils.saveObject in Welcome2ActivityTest writes to the same place.
        return (BootInfo) SerializableUtils.readObject(RuntimeEnvironment.getApplication().getFilesDir().getPath(),
                "boot_info");
    }

    /** 以替身里的用户 1（林一舟，13800000000 / 123456）登录，name 为本地保存的昵称 */
    public static User login(String name, String password) {
        // Builds the user locally and sends no login request. Only the saved user and the
        // is_logined flag make the app see a logged-in state.
        User user = new User();
        user.setUid("1");
        user.setMobile("13800000000");
        user.setPassword(password);
        user.setName(name);
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
        return user;
    }

    /** 请求替身并等应答；params 为 键, 值, 键, 值 …（post 时放在请求体） */
    public static HttpResult call(boolean post, String m, String a, String... params) throws Exception {
        // Requests from here leave setOpenDialog set to false.
        HttpRequest request = new HttpRequest(RuntimeEnvironment.getApplication()).setM(m).setA(a)
                .setOpenDialog(false);
        // Walks params two at a time, as key then value: ("ID", "110", "member_id", "2") adds two
        // parameters. An odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            if (post) {
                request.addPostParams(params[i], params[i + 1]);
            } else {
                request.addGetParams(params[i], params[i + 1]);
            }
        }
        // A one-element array lets the anonymous callback store the result the method returns.
        // onNormal and onWrong both fill it, so an error reply ends the wait instead of timing
        // out.
        final HttpResult[] out = new HttpResult[1];
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                out[0] = result;
            }

            @Override
            public void onWrong(HttpResult result) {
                out[0] = result;
            }
        };
        if (post) {
            ServerApi.post(request, callback);
        } else {
            ServerApi.get(request, callback);
        }
        // Runs main-looper messages until the callback has stored a result; TestServer.await fails
        // the test after 10 seconds.
        TestServer.await(() -> out[0] != null);
        return out[0];
    }

    /** 列表是否还会加载更多 */
    public static boolean loadingMore(XRecyclerView list) throws Exception {
        // XRecyclerView is read by reflection through its field loadingMoreEnabled, and
        // setAccessible lets a non-public field be read. Renaming the field makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = XRecyclerView.class.getDeclaredField("loadingMoreEnabled");
        f.setAccessible(true);
        return f.getBoolean(list);
    }

    /** 视图树里有没有显示 text 的可见 TextView */
    public static boolean shows(View view, String text) {
        // Depth-first search. A view that is INVISIBLE or GONE returns false before its children
        // are visited, so text under a hidden parent never counts. The text must match exactly
        // after toString.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
