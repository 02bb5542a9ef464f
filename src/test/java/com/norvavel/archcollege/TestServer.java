/*
 * Holds one BackendServer for each class loader, bound to the port in Const.URL.SERVER_URL. It
 * also provides a polling wait that runs main-looper messages between checks. Tests call start in
 * setUp and may call it again after stop to bring the server back. Any helper that waits on a
 * network reply goes through await, because callbacks arrive as main-thread messages.
 */
package com.norvavel.archcollege;

import android.net.Uri;
import android.os.Looper;

import com.norvavel.archcollege.model.Const;

import com.norvavel.archcollege.stubs.server.BackendServer;

import java.net.BindException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 测试用：在本进程里启动后台替身（Const.URL.SERVER_URL 指向的端口），并等待主线程回调。 */
public final class TestServer {
    /**
     * Static, so it lasts across the tests of one class loader, and changes made to its data or
     * state carry over unless a test undoes them.
     */
    private static BackendServer server;

    private TestServer() {
    }

    /** 启动替身（已在运行则沿用），返回它。 */
    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            // Only the first call creates the server; later calls reuse the same object and its
            // data.
            server = new BackendServer(Uri.parse(Const.URL.SERVER_URL).getPort());
        }
        try {
            // Called every time, so start also restarts a server that a test stopped. If another
            // sandbox already holds the port, the BindException is swallowed and requests reach
            // that other server.
            server.start();
        } catch (BindException e) {
            // 另一个沙箱类加载器里的替身已占用该端口
        }
        return server;
    }

    /** 运行主线程消息，直到条件成立（最多 10 秒）。 */
    public static void await(Callable<Boolean> done) throws Exception {
        // Each round runs pending main-looper messages first, then checks the condition, so a
        // reply posted just before the deadline still counts. The test fails only after 10000 ms
        // have passed without success.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
