/*
 * Base activity that, on creation, can make the status bar translucent through an overridable
 * hook. When openSwipeBackMode has been called, it watches touches in dispatchTouchEvent for a
 * rightward swipe from the left edge and finishes the activity. The swipe fields carry state from
 * a gesture's ACTION_DOWN to its ACTION_UP. It also offers a login check that can open
 * LoginActivity, a scroll-to-top helper for list and scroll views, and a helper that starts an
 * activity and finishes this one.
 */
package com.norvavel.archcollege.model.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.norvavel.archcollege.LoginActivity;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

    /** 从左边缘多宽以内按下才算右滑返回（dp） */
    private static final int SWIPE_EDGE_DP = 24;

    /** 是否开启右滑返回 */
    private boolean mSwipeBack;
    /** 本次触摸是否从左边缘开始 */
    private boolean mSwipeFromEdge;
    /**
     * Where the current gesture went down, in window coordinates; set on ACTION_DOWN and read on
     * ACTION_UP.
     */
    private float mDownX, mDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook is called during onCreate, so an override must not rely on fields a subclass
        // sets later in its own onCreate.
        if (letSystemBarTranslucent()) {
            setTranslucentStatus(true);
        }
    }

    /**
     * 是否让状态栏透明（内容延伸到状态栏下，页面自留状态栏高度），子类按需覆盖
     */
    protected boolean letSystemBarTranslucent() {
        return true;
    }

    /**
     * 设置状态栏透明与否（4.4 以上）
     */
    public void setTranslucentStatus(boolean on) {
        // Below KitKat the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (on) {
            // The OR and AND-NOT change only the translucent-status bit and leave the window's
            // other flags as they are.
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(params);
    }

    /**
     * 开启右滑返回：从屏幕左边缘向右滑过四分之一屏宽即关闭本界面
     */
    public void openSwipeBackMode() {
        // Nothing in this class turns the mode off again.
        mSwipeBack = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBack) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // At density 3 the edge zone is 24 × 3 = 72 px, so a press at x = 50 qualifies
                    // and one at x = 100 does not.
                    mSwipeFromEdge = mDownX < SWIPE_EDGE_DP * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - mDownX;
                    // Example: a decor width of 1080 gives a threshold of 270. A press at x = 30
                    // released at x = 400 with a vertical drift of 100 gives dx = 370, which is
                    // above 270 and larger than 100, so the activity finishes. A drift larger than
                    // dx counts as vertical and is ignored.
                    if (mSwipeFromEdge && dx > getWindow().getDecorView().getWidth() / 4
                            && Math.abs(ev.getY() - mDownY) < dx) {
                        mSwipeFromEdge = false;
                        // The UP event is still sent to the views before finish, so any view that
                        // received the DOWN also gets the matching UP.
                        boolean handled = super.dispatchTouchEvent(ev);
                        finish();
                        return handled;
                    }
                    // The flag is reset so the next gesture is judged from its own DOWN event.
                    mSwipeFromEdge = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mSwipeFromEdge = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否已登录；未登录且 promptLogin 为 true 时提示并打开登录界面
     */
    public boolean checkLogined(boolean promptLogin) {
        return checkLogined(this, promptLogin);
    }

    static boolean checkLogined(Context context, boolean promptLogin) {
        // A stored user in SpCache is the only thing that counts as logged in.
        if (SpCache.loadUser() != null) {
            return true;
        }
        // With a null context or promptLogin false, the method returns false without a toast or
        // navigation.
        if (promptLogin && context != null) {
            ToastUtils.toast("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return false;
    }

    /**
     * 列表（RecyclerView / ListView / GridView）或 ScrollView 回到顶部
     */
    public void letViewScrollToTop(View view) {
        scrollToTop(view);
    }

    static void scrollToTop(View view) {
        // Views of any other type are left unchanged.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).scrollTo(0, 0);
        }
    }

    /**
     * 打开新界面并关闭当前界面
     */
    public void startActivityAndFinishMe(Intent intent) {
        // The new activity is started before this one finishes, so the intent is sent while this
        // activity still exists.
        startActivity(intent);
        finish();
    }
}
