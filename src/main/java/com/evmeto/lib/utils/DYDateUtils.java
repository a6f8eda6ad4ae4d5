package com.evmeto.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.NumberUtils;

/**
 * Date and time text. Timestamps given to the format methods are Unix seconds, as the server sends
 * them; isSameDay and isSameYear compare milliseconds.
 */
public class DYDateUtils {

    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** "yyyy-MM-dd" of a time in seconds. */
    public static String formatDate(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String formatDate(String seconds) {
        return formatDate(NumberUtils.parseLong(seconds));
    }

    /** "MM-dd HH:mm" of a time in seconds. */
    public static String formatTime(long seconds) {
        return format("MM-dd HH:mm", seconds);
    }

    public static String formatTime(String seconds) {
        return formatTime(NumberUtils.parseLong(seconds));
    }

    /** A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / HOUR;
        long m = seconds % HOUR / MINUTE;
        long s = seconds % MINUTE;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSeconds(String seconds) {
        return formatSeconds(NumberUtils.parseLong(seconds));
    }

    public static String formatDuration(long seconds) {
        return formatSeconds(seconds);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    /** True when now lies between begin and end (seconds, both included). */
    public static boolean isInTimeRange(long beginSeconds, long endSeconds) {
        long now = System.currentTimeMillis() / 1000L;
        return now >= beginSeconds && now <= endSeconds;
    }

    /**
     * How long ago a time in seconds was: "刚刚" under a minute, then minutes, hours, days (under 30),
     * then the date.
     */
    public static String timeTool(long seconds) {
        long diff = System.currentTimeMillis() / 1000L - seconds;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDate(seconds);
    }
}
