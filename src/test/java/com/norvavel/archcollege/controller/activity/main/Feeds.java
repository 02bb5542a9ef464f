/*
 * Static helpers shared by the home, category and list tests. prepare starts the stub and stores
 * the screen width, and get sends a request through Start.call and blocks until the answer
 * arrives. layout, row and scrollToEnd force a fixed 480×800 measure and layout pass, so a
 * RecyclerView binds its rows and fires its scroll callbacks without a real window.
 */
package com.norvavel.archcollege.controller.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.utils.SpCache;

import org.robolectric.RuntimeEnvironment;

/** 首页、类目、搜索测试共用：准备环境，直接问替身，给列表排版 */
public final class Feeds {

    private Feeds() {
    }

    /** 启动替身；记下屏宽（启动页会记） */
    public static void prepare() throws Exception {
        TestServer.start();
        // Views that size themselves from "screen_width" need this value before they are inflated,
        // so prepare must run before any activity or fragment is built.
        SpCache.record("screen_width", RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
    }

    /** GET 替身并等应答；params 为 键, 值, 键, 值 … */
    public static HttpResult get(String m, String a, String... params) throws Exception {
        return Start.call(false, m, a, params);
    }

    /** 按 480×800 排版 */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** 列表里 RecyclerView 位置 position 的行（先滚到那里） */
    public static View row(RecyclerView rv, int position) {
        // scrollToPosition only requests the scroll; the layout pass that follows binds the
        // holder. The position is the RecyclerView position, so any header rows the list adds are
        // counted.
        rv.scrollToPosition(position);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 滚到最后一行并停下：开着加载更多时列表会去取下一页 */
    public static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
        // Calling the idle callback directly stands in for a finished fling; this is the point at
        // which a load-more listener checks whether the last row is showing.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
