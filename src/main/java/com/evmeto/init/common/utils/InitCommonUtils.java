/*
 * Builds readable startup-order reports: config and app init lists are sorted in place by their
 * own ordering and written to a caller's StringBuilder, with app items grouped under each process
 * named in their comma-separated processes field. Also times Runnables in wall-clock milliseconds
 * and offers the same text checks as TextUtil.
 */
package com.evmeto.init.common.utils;

import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.app.AppInitItem;
import com.evmeto.init.common.config.ConfigInitItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InitCommonUtils {
    private InitCommonUtils() {
    }

    public static List<ConfigInitItem> logConfigInitOrder(List<ConfigInitItem> initList, StringBuilder builder) {
        if (!initList.isEmpty()) {
            // Sorting mutates the caller's list; the same list is returned.
            Collections.sort(initList);
            builder.append("\n\n\n[air.tv.douyu.android]App启动配置接口初始化顺序为：\n");
            for (ConfigInitItem configInitItem : initList) {
                builder.append(configInitItem.toString());
                builder.append("\n");
            }
        }
        return initList;
    }

    public static List<AppInitItem> logAppInitOrder(List<AppInitItem> initList, StringBuilder builder) {
        if (!initList.isEmpty()) {
            Collections.sort(initList);
            // Process names come in first-seen order after sorting.
            List<String> processes = collectProcesses(initList);
            if (processes == null || processes.isEmpty()) {
                return initList;
            }
            for (String process : processes) {
                // The "[allprocess]" entry gets the "[otherprocess]" heading.
                if (TextUtil.isSameText(process, "[allprocess]")) {
                    builder.append("\n[otherprocess]进程启动项初始化顺序为：\n");
                } else {
                    builder.append("\n" + process + "进程启动项初始化顺序为：\n");
                }
                for (AppInitItem appInitItem : initList) {
                    // An item is listed under a process when its processes string contains that
                    // name or equals "[allprocess]", so an item with "a,b" appears under both a
                    // and b, and an "[allprocess]" item appears under every heading.
                    if (appInitItem.processes.contains(process)
                            || TextUtil.isSameText(appInitItem.processes, "[allprocess]")) {
                        builder.append(appInitItem.toString());
                        builder.append("\n");
                    }
                }
            }

        }
        return initList;
    }

    private static List<String> collectProcesses(List<AppInitItem> initList) {
        List<String> processes = new ArrayList<>();
        for (AppInitItem appInitItem : initList) {
            // Empty pieces and repeats are skipped, e.g. "a,,b" and "b" give a, b; the result is
            // never null.
            String[] processNames = appInitItem.processes.split(",");
            for (String processName : processNames) {
                if (!TextUtil.isEmpty(processName) && !processes.contains(processName)) {
                    processes.add(processName);
                }
            }
        }
        return processes;
    }

    public static boolean isEmptyText(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    public static boolean isSameText(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }

        if (cs1 == null || cs2 == null) {
            return false;
        }

        int length1 = cs1.length();
        int length2 = cs2.length();

        if (length1 == length2) {
            if (cs1 instanceof String && cs2 instanceof String) {
                return cs1.equals(cs2);
            }
            int i = 0;
            while (i < length1) {
                if (cs1.charAt(i) != cs2.charAt(i)) {
                    return false;
                }
                i++;
            }
            return true;
        }

        return false;
    }

    public static long measureTime(Runnable runnable) {
        // A null runnable is not run and counts as 0 ms.
        if (runnable == null) {
            return 0;
        }
        long time = System.currentTimeMillis();
        runnable.run();
        time = System.currentTimeMillis() - time;
        return time;
    }

    /**
     * Logs the title with the elapsed milliseconds through InitLogger and returns the number;
     * formatTime logs the same text and returns that text instead.
     */
    public static long logTime(String title, Runnable runnable) {
        long time = measureTime(runnable);
        InitLogger.logInfo(String.format("%s耗时:%sms\n\n", title, time));
        return time;
    }

    public static String formatTime(String title, Runnable runnable) {
        long time = measureTime(runnable);
        String result = String.format("%s耗时:%sms\n\n", title, time);
        InitLogger.logInfo(result);
        return result;
    }

}
