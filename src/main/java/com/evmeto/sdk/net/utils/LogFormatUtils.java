/*
 * Starts a new LogBuilder holding one field, ready for chained put calls.
 */
package com.evmeto.sdk.net.utils;

/**
 * 日志文本格式化
 */
public class LogFormatUtils {
    public static LogBuilder logField(String key, Object value) {
        return new LogBuilder().put(key, value);
    }
}
