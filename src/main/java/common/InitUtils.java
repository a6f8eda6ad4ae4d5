/*
 * Sorts startup item lists by their natural order, appends a readable listing of them to a
 * caller-supplied StringBuilder, and times Runnables. For app items, collectProcesses first
 * derives the distinct process names from each item's comma-separated processes string.
 * sortAndDescribeProcesses then writes one heading per name, followed by the matching items. Both
 * sort methods reorder the passed list in place and return that same list. The timing helpers
 * share measureRunTime and log through LogUtil2.error.
 */
package common;

import config.LogUtil2;

import com.evmeto.init.common.app.AppInitItem;
import com.evmeto.init.common.config.ConfigInitItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InitUtils {
    public InitUtils() {
    }

    /**
     * Example: items with processes "main" and "main,push" yield the names [main, push]. The main
     * heading lists both items and the push heading lists only the second. Matching uses
     * String.contains on the raw comma-joined string, so it is a substring test. An item whose
     * processes is exactly "[allprocess]" appears under every heading.
     */
    public static List<AppInitItem> sortAndDescribeProcesses(List<AppInitItem> appInitItems, StringBuilder sb) {
        if (!appInitItems.isEmpty()) {
            Collections.sort(appInitItems);
            List<String> processNames = collectProcesses(appInitItems);
            if (processNames != null && !processNames.isEmpty()) {
                Iterator processIterator = processNames.iterator();

                while(true) {
                    while(processIterator.hasNext()) {
                        String processName = (String)processIterator.next();
                        if (StringUtils.contentEquals(processName, "[allprocess]")) {
                            sb.append("\n[otherprocess]进程启动项初始化顺序为：\n");
                        } else {
                            sb.append("\n" + processName + "进程启动项初始化顺序为：\n");
                        }

                        Iterator itemIterator = appInitItems.iterator();

                        while(itemIterator.hasNext()) {
                            AppInitItem appInitItem = (AppInitItem)itemIterator.next();
                            if (appInitItem.processes.contains(processName) || StringUtils.contentEquals(appInitItem.processes, "[allprocess]")) {
                                sb.append(appInitItem.toString());
                                sb.append("\n");
                            }
                        }
                    }

                    // The enclosing while(true) never loops again; this return ends the method
                    // once every process name has been written.
                    return appInitItems;
                }
            } else {
                return appInitItems;
            }
        } else {
            return appInitItems;
        }
    }

    public static List<ConfigInitItem> sortAndDescribeConfigs(List<ConfigInitItem> configInitItems, StringBuilder sb) {
        if (!configInitItems.isEmpty()) {
            Collections.sort(configInitItems);
            sb.append("");
            Iterator configIterator = configInitItems.iterator();

            while(configIterator.hasNext()) {
                ConfigInitItem configInitItem = (ConfigInitItem)configIterator.next();
                sb.append(configInitItem.toString());
                sb.append("\n");
            }

            return configInitItems;
        } else {
            return configInitItems;
        }
    }

    /**
     * Returns the formatted message, while logRunTime returns the elapsed milliseconds; both run
     * the task synchronously on the calling thread.
     */
    public static String formatRunTime(String desc, Runnable doSomething) {
        String message = String.format("", desc, measureRunTime(doSomething));
        LogUtil2.error(message);
        return message;
    }

    public static long logRunTime(String desc, Runnable doSomething) {
        long time = measureRunTime(doSomething);
        String message = String.format("", desc, time);
        LogUtil2.error(message);
        return time;
    }

    /**
     * A null task counts as 0 ms. Timing uses wall-clock milliseconds, so a start of 1000 and an
     * end of 1250 give 250. If the task throws, the exception propagates and neither caller logs
     * anything.
     */
    public static long measureRunTime(Runnable doSomething) {
        if (doSomething == null) {
            return 0L;
        } else {
            long startTime = System.currentTimeMillis();
            doSomething.run();
            return System.currentTimeMillis() - startTime;
        }
    }

    /**
     * Keeps first-seen order and drops duplicates with a linear contains check. Pieces are not
     * trimmed, and String.split discards trailing empties, so "a,,b, a," gives [a, b, " a"].
     */
    public static List<String> collectProcesses(List<AppInitItem> appInitItems) {
        List<String> processNames = new ArrayList();
        Iterator itemIterator = appInitItems.iterator();

        while(itemIterator.hasNext()) {
            AppInitItem appInitItem = (AppInitItem)itemIterator.next();
            String[] parts = appInitItem.processes.split(",");
            int count = parts.length;

            for(int index = 0; index < count; ++index) {
                String processName = parts[index];
                if (!StringUtils.isEmpty(processName) && !processNames.contains(processName)) {
                    processNames.add(processName);
                }
            }
        }

        return processNames;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Gives the same results as StringUtils.contentEquals. Identical references, including two
     * nulls, match, while a single null or differing lengths do not. Two Strings are compared with
     * equals and other CharSequences char by char.
     */
    public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        } else if (cs1 != null && cs2 != null) {
            int length;
            if ((length = cs1.length()) != cs2.length()) {
                return false;
            } else if (cs1 instanceof String && cs2 instanceof String) {
                return cs1.equals(cs2);
            } else {
                for(int i = 0; i < length; ++i) {
                    if (cs1.charAt(i) != cs2.charAt(i)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
