/*
 * Payload of each tool message: the shared app and device fields plus the metrics gathered in one
 * cycle.
 */
package com.evmeto.lib.hawkeye.performancetool;

import com.evmeto.lib.hawkeye.PerformanceBean;

import java.util.List;

public class PerformanceToolDataBean {
    public PerformanceToolCommonBean common;
    public List<PerformanceBean> metrics;
}
