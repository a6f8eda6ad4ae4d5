/*
 * Supplies wall-clock time and debug-only logging of foreground and background switches. It uses
 * the config's logger, or falls back to AppLog.logInfo when none is set.
 */
package app.talvotia;

import app.context.AppConfig;
import app.logger.AppLog;

public class LogTimer implements TalvotiaTimer {

    public static final String TAG = "Talvotia-Watcher";

    public Logger logger;

    public LogTimer(TalvotiaConfig config) {
        logger = config.getLogger();
        if (logger == null) {
            logger = new Logger() {
                @Override
                public void log(String tag, String msg) {
                    AppLog.logInfo(tag, msg);
                }
            };
        }
    }

    public void log(String tag, String msg) {
        // Nothing is written unless AppConfig.debug is true.
        if (AppConfig.debug) {
            logger.log(tag, msg);
        }
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void logSwitch(boolean isForeground, TalvotiaCallback callback, long startTime) {
        if (AppConfig.debug) {
            //1 获取当前的时刻
            long currentTime = System.currentTimeMillis();
            String text = "";
            if (isForeground) {
                text += "前台";
            } else {
                text += "后台";
            }
            // Example: a foreground switch with startTime 1000 and current time 1250 logs
            // 前台耗时:250, then two spaces and the callback name.
            text += "耗时:" + (currentTime - startTime);
            text += "  ";
            text += callback.getName();
            log(TAG, text);
        }
    }

}
