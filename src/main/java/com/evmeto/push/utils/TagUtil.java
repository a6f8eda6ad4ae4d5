package com.evmeto.push.utils;

import java.util.regex.Pattern;

/**
 * Which strings may be sent as push tags or aliases.
 */
public class TagUtil {
    /** Letters, digits, Chinese characters and _ + - * . : , at most 40 characters. */
    private static final Pattern VALID = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5+\\-*.:]{1,40}");

    public static boolean isValidTagAndAlias(String value) {
        return value != null && VALID.matcher(value).matches();
    }
}
