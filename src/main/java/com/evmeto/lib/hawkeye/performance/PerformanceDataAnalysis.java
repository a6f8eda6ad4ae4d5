/*
 * Ties DataAnalysis to BasePerformanceBean. createDataManager returns a new
 * PerformanceDataAnalysis on every call.
 */
package com.evmeto.lib.hawkeye.performance;

import com.evmeto.lib.hawkeye.DataAnalysis;

/**
 * 性能数据统计
 */
public class PerformanceDataAnalysis extends DataAnalysis<BasePerformanceBean> {

    @Override
    public DataAnalysis<BasePerformanceBean> createDataManager() {
        return new PerformanceDataAnalysis();
    }
}
