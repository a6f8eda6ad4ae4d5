/*
 * Builds display strings for video lists: abbreviated view counts, mm:ss or hh:mm:ss durations
 * from seconds, a capped play count, and a relative creation time from a Unix timestamp in
 * seconds. Count and relative-time templates come from string resources through ResourceUtils.
 * Each *Text variant parses a string and hands the long to the matching formatter.
 */
package app.format;

import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.R;

import app.util.NumberUtils;
import app.util.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoTextFormatter {

    /**
     * These millisecond spans are compared against the age of a creation time; the day value,
     * 86,400,000, still fits in an int.
     */
    public final static int MILLIS_PER_MINUTE = 60 * 1000;
    public final static int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public final static int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    /**
     * 格式化数量
     */
    public static String formatVideoCount(String count) {
        String formatCounts = "";
        long number = NumberUtils.parseLong(count);
        // Zero and negative counts both show "-". From 10,000 the count goes to the resource
        // template as a double in units of 10,000, so 123456 becomes 12.3456, and from 100,000,000
        // it goes in units of 100,000,000.
        if (number <= 0) {
            formatCounts = "-";
        } else if (number < 10000) {
            formatCounts = String.valueOf(number);
        } else if (number < 100000000) {
            String format4 = ResourceUtils.getString(R.string.LibUtils_format_video_count_ten_thousand);
            formatCounts = String.format(format4, number / 10000D);
        } else {
            String format2 = ResourceUtils.getString(R.string.LibUtils_format_video_count_hundred_million);
            formatCounts = String.format(format2, number / (10000 * 10000D));
        }

        return formatCounts;
    }

    /**
     * 格式化时间
     */
    public static String formatDuration(long duration) {
        // The input is in seconds, and a negative value clamps to zero, giving "00:00". 125 gives
        // "02:05", and 3725 reaches the hour form as "01:02:05".
        duration = Math.max(duration, 0);
        if (duration < 60 * 60) {
            return String.format(Locale.getDefault(), "%02d:%02d", (duration / 60), (duration % 60));
        }

        return String.format(Locale.getDefault(),
                             "%02d:%02d:%02d",
                             (duration / 3600),
                             (duration % 3600) / 60,
                             (duration % 60));
    }

    /**
     * 格式化并显示时间
     */
    public static String formatDurationText(String duration) {
        long number = NumberUtils.parseCount(duration);
        return formatDuration(number);
    }

    /**
     * 播放数量显示为99999+
     */
    public static String clampPlayCount(String count) {
        // Counts from 0 to 99999 return the caller's original string unchanged rather than a
        // normalized number.
        String formatCount = count;
        long number = NumberUtils.parseCount(count);
        if (number < 0) {
            formatCount = "0";
        }
        // 如果超过99999的话直接展示99999+
        else if (number > 99999) {
            formatCount = "99999+";
        }

        return formatCount;
    }

    /**
     * 格式化并显示创建时间
     */
    public static String formatCreateTimeText(String createTime) {
        long number = NumberUtils.parseLong(createTime);
        return formatCreateTime(number);
    }

    /**
     * 格式化创建时间
     *
     * @param timeSeconds 时间戳，单位：秒
     */
    public static String formatCreateTime(long timeSeconds) {
        long now = System.currentTimeMillis();
        // This is the age in milliseconds; a timestamp in the future gives a negative interval and
        // so falls into the "immediately" text.
        long interval = now - timeSeconds * 1000;

        // 五分钟内
        if (interval <= 5 * MILLIS_PER_MINUTE) {
            return ResourceUtils.getString(R.string.LibUtils_format_video_create_time_immediately);
        }

        // 一小时内，按分钟显示
        if (interval < MILLIS_PER_HOUR) {
            String format = ResourceUtils.getString(R.string.LibUtils_format_video_create_time_minute);
            return String.format(format, interval / MILLIS_PER_MINUTE);
        }

        // 一天内，按小时显示
        if (interval <= MILLIS_PER_DAY) {
            String format = ResourceUtils.getString(R.string.LibUtils_format_video_create_time_hour);
            return String.format(format, interval / MILLIS_PER_HOUR);
        }

        // 昨天
        if (DYDateUtils.isSameDay(timeSeconds * 1000L + MILLIS_PER_DAY, now)) {
            return ResourceUtils.getString(R.string.LibUtils_format_video_create_yesterday);
        }

        // 今年内，显示MM-dd
        if (DYDateUtils.isSameYear(timeSeconds * 1000L, now)) {
            // A fresh SimpleDateFormat is built on each call, so no formatter instance is shared
            // between threads.
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(timeSeconds * 1000));
        }

        // 显示yyyy-MM-dd
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeSeconds * 1000));
    }

}
