package com.norvavel.archcollege.model.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（Unix 秒）转换
 */
public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * 时间戳 → "yyyy-MM-dd"，无效时返回 ""
     */
    public static String timeStamp2Str(String timeStamp) {
        return format(timeStamp, "yyyy-MM-dd");
    }

    /**
     * 时间戳 → "yyyy-MM-dd HH:mm"（课程开课时间），无效时返回 ""
     */
    public static String timeStamp2DateTimeStr(String timeStamp) {
        return format(timeStamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * 时间戳是否早于当前时间，无效时返回 false
     */
    public static boolean beforeNow(String timeStamp) {
        Long millis = toMillis(timeStamp);
        return millis != null && millis < System.currentTimeMillis();
    }

    private static String format(String timeStamp, String pattern) {
        Long millis = toMillis(timeStamp);
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static Long toMillis(String timeStamp) {
        if (timeStamp == null) {
            return null;
        }
        try {
            return Long.parseLong(timeStamp.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
