package com.evmeto.lib.utils;

import app.util.StringUtils;

/**
 * The older name of {@link StringUtils}, under the names the older callers use.
 */
public class DYStrUtils extends StringUtils {

    /** Null, blank or "null" counts as empty. */
    public static boolean isEmpty(String str) {
        return isEmptyOrNull(str);
    }

    public static String emptyIfNull(String str) {
        return nullToEmpty(str);
    }

    /** Server text with HTML tags and entities as plain text. */
    public static String formatText(String str) {
        return htmlToText(str);
    }

    public static String toDisplayText(String str) {
        return htmlToText(str);
    }

    /** A URL query value. */
    public static String formatParam(String str) {
        return encode(str);
    }
}
