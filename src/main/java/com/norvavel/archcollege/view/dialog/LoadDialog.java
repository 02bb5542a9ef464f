/*
 * Manages one progress-spinner dialog at a time, tied to the activity that showed it. showDialog
 * builds a dialog with no title and a transparent window around an indeterminate ProgressBar, and
 * dismissDialog closes it. Both read and write mDialog and mActivity without locking, so calls
 * belong on the main thread. A dismiss listener clears those fields when the user cancels, so the
 * single instance does not keep the activity once the spinner is gone.
 */
package com.norvavel.archcollege.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载框（全局一个）：透明背景上的一个转圈进度条。
 * 需在主线程调用；界面正在关闭或已销毁时不显示，关闭时也不会出错。
 */
public class LoadDialog {

    private static LoadDialog sInstance;

    /** 当前的加载框，没有显示时为 null */
    private Dialog mDialog;
    /** 加载框所属的界面 */
    private Activity mActivity;

    private LoadDialog() {
    }

    /**
     * The lock guards only the creation of the single instance; the dialog fields are not guarded.
     */
    public static synchronized LoadDialog getInstance() {
        if (sInstance == null) {
            sInstance = new LoadDialog();
        }
        return sInstance;
    }

    /** 显示加载框，可按返回键取消 */
    public void showDialog(Activity activity) {
        showDialog(activity, true);
    }

    /** 显示加载框；同一界面已在显示时只更新是否可取消 */
    public void showDialog(Activity activity, boolean cancelable) {
        // A null, finishing or destroyed activity gets no dialog, because adding a window to it
        // would fail.
        if (!isAlive(activity)) {
            return;
        }
        // Repeated calls from the same screen reuse the visible dialog instead of flashing a new
        // one.
        if (mDialog != null && mActivity == activity && mDialog.isShowing()) {
            mDialog.setCancelable(cancelable);
            return;
        }
        // A dialog on another activity is closed before the new one is built, so at most one
        // dialog is tracked.
        dismissDialog();

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout content = new FrameLayout(activity);
        // 16 dp of padding, for example 32 px at density 2.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        // 按返回键取消后不再持有界面
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the tracked dialog clears state. dismissDialog nulls the fields before
                // dismissing, and a late callback from an older dialog must not wipe a newer one.
                if (mDialog == d) {
                    mDialog = null;
                    mActivity = null;
                }
            }
        });
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // 界面窗口已失效（BadTokenException 等）
            return;
        }
        // The fields are set only after show succeeds, so a failed show leaves nothing to dismiss
        // later.
        mDialog = dialog;
        mActivity = activity;
    }

    /** 关闭加载框，没有显示时什么也不做 */
    public void dismissDialog() {
        Dialog dialog = mDialog;
        Activity activity = mActivity;
        // The fields are cleared before dismissing, so the dismiss listener finds nothing to
        // reset.
        mDialog = null;
        mActivity = null;
        if (dialog == null) {
            return;
        }
        // 界面已销毁时窗口随之移除，不能再 dismiss
        if (!isDestroyed(activity) && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // 窗口已不在 WindowManager 中
            }
        }
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !isDestroyed(activity);
    }

    private static boolean isDestroyed(Activity activity) {
        // Below API 17 isDestroyed does not exist, so there the activity counts as not destroyed.
        return activity != null && Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }
}
