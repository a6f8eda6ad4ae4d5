/*
 * Reports the installed plugin list to the server. scheduleReport posts a debounced task on a
 * service-supplied Handler. The task builds a JSON array of supported plugins and sends it with
 * sendWithRetry. Within the interval it sends only when TextUtil.isDifferent finds the new list
 * unlike the last stored report. ReportCallback then records the sent text and the time, which the
 * next check reads back.
 */
package app.core;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.protocol.AppEnv;
import app.protocol.ConfigKeys;
import app.protocol.GourdItem;
import app.protocol.ItemList2;
import app.protocol.StringMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tmsdk.common.gourd.GourdEnv;

/**
 * 插件上报
 */
public class PluginReporter {
    /**
     * Created lazily on the first scheduleReport from ThreadService's looper, then reused so that
     * removeCallbacks can find the pending task.
     */
    public Handler handler = null;
    /** 上报任务*/
    public Runnable reportTask = new Runnable() {
        @Override
        public final void run() {
            // Runs on the handler thread; every failure is swallowed so the task never throws into
            // the looper.
            try {
                String report = PluginReporter.buildPluginJson();
                if (TextUtils.isEmpty(report)) return;
                if (!shouldReport(report)) return;
                PluginReporter.reportPlugins(PluginReporter.this, report);
            } catch (Throwable e) {
            }
        }
    };
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    public static volatile PluginReporter instance;

    public static PluginReporter getInstance() {
        if (PluginReporter.instance == null) {
            synchronized (PluginReporter.class) {
                if (PluginReporter.instance == null) {
                    PluginReporter.instance = new PluginReporter();
                }
            }
        }
        return PluginReporter.instance;
    }

    public static boolean shouldReport(String report) {
        return isReportNeeded(report);
    }

    public static boolean isReportEnabled() {
        try {
            // Defaults to enabled both when the key is absent and when reading preferences throws.
            return ServiceLocator.getService(CacheService.class).getPreferences().getBoolean3(ConfigKeys.PluginReport.REPORT_ENABLED, true);
        } catch (Throwable e) {
            Logger.logError();
            return true;
        }
    }

    public static boolean isReportNeeded(String report) {
        try {
            if (!isReportEnabled()) return false;
            CacheService cacheService = ServiceLocator.getService(CacheService.class);
            PreferenceBackend prefs = cacheService.getPreferences();
            // An absent last-report time reads as 0, so a device that has never reported passes
            // the time test at once.
            long lastReportTime = prefs.getLong2(ConfigKeys.PluginReport.LAST_REPORT_TIME);
            // The default interval is 24 * 3600 * 1000 = 86,400,000 ms, one day. Example: with the
            // last report at T and now at T + 25 h, 90,000,000 > 86,400,000, so it reports. At T +
            // 2 h the decision falls to comparing with the stored report text.
            long reportInterval = prefs.getLong3(ConfigKeys.PluginReport.REPORT_INTERVAL, 24 * 3600 * 1000L);
            long now = System.currentTimeMillis();
            if ((now - lastReportTime) > reportInterval) return true;
            String lastReport = prefs.getString5(ConfigKeys.PluginReport.LAST_REPORT);
            return TextUtil.isDifferent(report, lastReport);
        } catch (Throwable e) {
            Logger.logError();
            // Any error means no report this time.
            return false;
        }
    }

    public static String buildPluginJson() {
        PluginStore.load();
        List<GourdItem> items = PluginStore.getItems(null);
        // Null is returned here for no items, and below for no supported items; either way the
        // task skips reporting.
        if (items == null || items.size() == 0) {
            return null;
        }
        JSONArray itemsArray = new JSONArray();
        try {
            Map<String, Integer> runningMap = RunningPlugins.getRunning();
            boolean hasValidItem = false;
            for (GourdItem item : items) {
                // Only items whose sVersion GourdEnv supports are listed.
                if (GourdEnv.isSupport(item.sVersion)) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("id", item.itemId);
                    itemObj.put("ver", item.gVersion);
                    itemObj.put("state", item.mStatus);
                    // Running state is looked up by "<itemId>_<gVersion>". For example, item 12 at
                    // version 3 counts as running when the map has the key "12_3".
                    boolean running = runningMap.get(item.itemId + "_" + item.gVersion) != null;
                    itemObj.put("run", running);
                    itemsArray.put(itemObj);
                    hasValidItem = true;
                }
            }
            if (!hasValidItem) return null;
        } catch (Throwable e) {
            // On a failure mid-loop, the items added so far are still serialized and returned.
            Logger.logError();
        }
        return itemsArray.toString();
    }

    public static void reportPlugins(PluginReporter reporter, String report) {
        ItemList2 req = new ItemList2();
        // The request carries one StringMap whose integer keys 6 to 11 hold the PermissionUtils
        // status and level for this app's package, an empty field, the app version, a fixed "223"
        // and the JSON report.
        req.code = 270;
        StringMap item = new StringMap();
        Map<Integer, String> data = new HashMap<Integer, String>();
        data.put(6, "" + PermissionUtils.getStatus(AppEnv.getContext(), AppEnv.getContext().getPackageName()));
        data.put(7, "" + PermissionUtils.getLevel(AppEnv.getContext(), AppEnv.getContext().getPackageName()));
        data.put(8, "");
        data.put(9, AppEnv.getAppVersion());
        data.put(10, "223");
        data.put(11, String.valueOf(report));
        item.values = data;
        req.items = new ArrayList<StringMap>();
        req.items.add(item);
        CoreService v2Channel = ServiceLocator.getService(CoreService.class);
        // Sent as command 4060 with no response template and flags 0. ReportCallback receives the
        // report text so it stores exactly what was sent.
        v2Channel.sendWithRetry(4060, req, null, 0, new ReportCallback(reporter, report));
    }

    /** 延迟3秒执行上报任务，重复调用时只保留最后一次 */
    public final void scheduleReport() {
        try {
            if (!isReportEnabled()) {
                return;
            }
            if (handler == null) {
                handler = ServiceLocator.getService(ThreadService.class).newHandler(ServiceLocator.getService(ThreadService.class).getLooper());
            }
            // Removing the pending task first means repeated calls within 3 s restart the delay,
            // so only one report runs after a burst.
            handler.removeCallbacks(reportTask);
            handler.postDelayed(reportTask, 3000L);
        } catch (Throwable e) {
            Logger.logError();
        }
    }
}
