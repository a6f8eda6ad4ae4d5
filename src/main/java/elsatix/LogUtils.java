/*
 * Thin null-guarding front to ElsaTix: each log method drops a call whose message is null and
 * otherwise forwards tag and message unchanged, and param builds a one-pair JsonParams.
 */
package elsatix;

/**
 * 日志输出的简单封装，忽略为null的消息
 */
public class LogUtils {


    /**
     * 创建只包含一个参数的JsonParams
     *
     * @param key
     * @param value
     * @return
     */
    public static JsonParams param(String key, Object value) {
        JsonParams jsonParams = new JsonParams();
        jsonParams.put(key, value);
        return jsonParams;
    }


    public static void logError(String tag, String msg) {
        if (msg != null) {
            ElsaTix.logError(tag, msg);
        }

    }

    public static void logInfo(String tag, String msg) {
        if (msg != null) {
            ElsaTix.logInfo(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (msg != null) {
            ElsaTix.logWarn(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg, Object... args) {
        if (msg != null) {
            // This overload forwards through ElsaTix.logInfo at info level, handing the whole args
            // array over as its one Object argument.
            ElsaTix.logInfo(tag, msg, args);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (msg != null) {
            ElsaTix.logDebug(tag, msg);
        }
    }
}
