/*
 * Converts a traceroute result into TraceRouteBean objects by splitting its flat parallel arrays
 * into groups of tracertResult.count entries. Each group's IPs are joined with commas, and its
 * times and messages are kept as lists.
 */
package com.evmeto.lib.hawkeye.utils;

import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteBean;
import com.evmeto.lib.tta.probe.TracertResult;

import java.util.ArrayList;
import java.util.List;

public class ProbeDataUtils {
    public static List<TraceRouteBean> tranceRouteDataTransfer(TracertResult tracertResult) {
        // Returns null, not an empty list, when the input is missing or empty.
        if (tracertResult == null || tracertResult.ips == null || tracertResult.ips.length == 0) {
            return null;
        }
        List<TraceRouteBean> result = new ArrayList<>();
        int count = tracertResult.ips.length;
        for (int i = 0; i < count; ) {
            TraceRouteBean routeBean = new TraceRouteBean();
            StringBuilder stringBuilder = new StringBuilder();
            List<String> routeTimes = new ArrayList<String>();
            List<String> routeMsgs = new ArrayList<String>();

            // With ips of length 6 and a count of 3, two beans are built, with IPs "a,b,c" and
            // "d,e,f". A short last group takes the remainder, and a count of 0 or below puts all
            // entries in one bean. The time and msg arrays must be at least as long as ips.
            for (int j = 0; j != tracertResult.count && i < count; j++, i++) {
                if (j != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(tracertResult.ips[i]);
                routeTimes.add(tracertResult.time[i]);
                routeMsgs.add(tracertResult.msg[i]);
            }

            routeBean.ip = stringBuilder.toString();
            routeBean.msgs = routeMsgs;
            routeBean.times = routeTimes;
            result.add(routeBean);
        }
        return result;
    }
}
