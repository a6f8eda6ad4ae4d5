/*
 * Tracing helpers whose log methods do nothing; only truncateTag has any behavior.
 */
package pool;

/**
 * 跟踪工具类，当前各记录方法均为空实现
 */
public final class Trace {

    public static final boolean DEBUG = false;
    public static final int MAX_TAG_LENGTH = 127;

    public static void logMessage() {
    }

    public static void logMessage(String fmt) {
    }

    public static void logMessage(String fmt, Object arg) {
    }

    public static void logMessage(String fmt, Object arg1, Object arg2) {
    }

    public static void logMessage(String fmt, Object arg1, Object arg2, Object arg3) {
    }

    /**
     * A tag over 127 characters is cut to its first 126, so a 200-character tag becomes 126;
     * shorter tags return unchanged.
     */
    public static String truncateTag(String tag) {
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
    }
}
