/*
 * Stand-in for the Polyv video SDK's com.easefun.polyvsdk.util.TimeTool (the SDK is not available
 * here): the play position as a time stamp.
 */
package com.easefun.polyvsdk.util;

import java.util.Locale;

public class TimeTool {

    /** 毫秒 → "HH:mm:ss" */
    public static String generateTime(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
