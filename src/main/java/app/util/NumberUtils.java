package app.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Number parsing and display. Parsing never throws: text that is no number gives the default (0 unless
 * given). Counts from 10000 on show in 万 and from 100000000 on in 亿, with one decimal, a zero decimal
 * dropped ("1万", "1.2万").
 */
public class NumberUtils {

    private static final long WAN = 10000L;
    private static final long YI = 100000000L;
    private static final Random RANDOM = new Random();

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    public static int toInt(String s, int def) {
        return parseInt(s, def);
    }

    public static int toIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static int parseIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static int parseIntWithDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static int parseIntOrZero(String s) {
        return parseInt(s, 0);
    }

    public static int parseFollowers(String s) {
        return parseInt(s, 0);
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    public static long parseLong(String s, long def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long toLong(String s) {
        return parseLong(s, 0L);
    }

    /** Reads a decimal and rounds it up: "12.1" gives 13. */
    public static long parseLongCeil(String s) {
        return (long) Math.ceil(parseDouble(s));
    }

    public static long parseLongByCeil(String s) {
        return parseLongCeil(s);
    }

    public static double parseDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0d;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static double toDouble(String s) {
        return parseDouble(s);
    }

    public static float toFloat(String s) {
        return (float) parseDouble(s);
    }

    /** Reads a count that may carry decimals; the decimals are dropped. */
    public static long parseNumber(String s) {
        return (long) parseDouble(s);
    }

    public static long parseCount(String s) {
        return parseNumber(s);
    }

    public static boolean isNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when every character is a digit 0-9 (and there is at least one). */
    public static boolean isAllNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static int atLeast(int min, int value) {
        return Math.max(min, value);
    }

    public static long atLeast(long min, long value) {
        return Math.max(min, value);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String formatNumber(long number) {
        return formatNumber((double) number, 1);
    }

    public static String formatNumber(double number, int decimals) {
        if (Math.abs(number) < WAN) {
            return trim(BigDecimal.valueOf(number).setScale(decimals, RoundingMode.DOWN));
        }
        if (Math.abs(number) < YI) {
            return trim(BigDecimal.valueOf(number / WAN).setScale(decimals, RoundingMode.DOWN)) + "万";
        }
        return trim(BigDecimal.valueOf(number / YI).setScale(decimals, RoundingMode.DOWN)) + "亿";
    }

    public static String formatCount(long number) {
        return formatNumber(number);
    }

    public static String formatNumber(String number) {
        return formatCount(number);
    }

    public static String formatCount(String number) {
        return formatNumber(parseNumber(number));
    }

    public static String formatCount(double number, int decimals) {
        return formatNumber(number, decimals);
    }

    public static String format(String number) {
        return formatCount(number);
    }

    public static String format(long number) {
        return formatNumber(number);
    }

    public static String format(double number) {
        return formatNumber(number, 1);
    }

    public static String formatHotNum(String hotNum) {
        return formatCount(hotNum);
    }

    public static String formatHotNum(long hotNum) {
        return formatNumber(hotNum);
    }

    public static String formatLargeNum(String number) {
        return formatCount(number);
    }

    public static String formatLargeNum(long number) {
        return formatNumber(number);
    }

    public static String formatLargeNumber(String number) {
        return formatCount(number);
    }

    public static String formatLargeNumber(long number) {
        return formatNumber(number);
    }

    public static String formatNum(String number) {
        return formatCount(number);
    }

    public static String formatNum(long number) {
        return formatNumber(number);
    }

    public static String formatFollowers(long followers) {
        return formatNumber(followers);
    }

    /** Metres below 1000 show as "850m", farther as kilometres with one decimal: "1.2km". */
    public static String formatDistance(String meters) {
        double m = parseDouble(meters);
        if (m < 1000) {
            return (long) m + "m";
        }
        return trim(BigDecimal.valueOf(m / 1000).setScale(1, RoundingMode.HALF_UP)) + "km";
    }

    /** A value in cents as yuan with the given decimals; stripZeros drops trailing zeros ("12.50" → "12.5"). */
    public static String divideHundred(long cents, int decimals, boolean stripZeros) {
        BigDecimal value = BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(100), decimals, RoundingMode.DOWN);
        return stripZeros ? trim(value) : value.toPlainString();
    }

    public static String formatDecimal(double value, int decimals, boolean stripZeros) {
        BigDecimal v = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.DOWN);
        return stripZeros ? trim(v) : v.toPlainString();
    }

    /** A random id of 16 digits. */
    public static String createId() {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + RANDOM.nextInt(9));
        for (int i = 1; i < 16; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static String getRandomNumber() {
        return createId();
    }

    private static String trim(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }

}
