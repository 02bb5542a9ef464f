/*
 * Static wrappers over Android's Log at debug, info and error levels. String.valueOf turns a null
 * message into the text "null".
 */
package com.norvavel.archcollege.model.utils;

import android.util.Log;

/**
 * 日志
 */
public class ILog {

    private ILog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
