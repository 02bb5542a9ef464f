/*
 * Shows a short toast with the application context, from any thread.
 */
package com.norvavel.archcollege.model.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvavel.archcollege.model.base.IApp;

/**
 * 吐司提示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 显示短提示；非主线程调用时转到主线程
     */
    public static void toast(final String msg) {
        // A null message shows nothing.
        if (msg == null) {
            return;
        }
        // A toast needs a thread with a Looper. From any other thread the call is posted to the
        // main looper and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(IApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
