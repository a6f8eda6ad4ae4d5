/*
 * Configures UploadManager for performance data. The first upload comes after 20 s, then one every
 * 20 s, with type 1.
 */
package com.evmeto.lib.hawkeye.performance;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.UploadManager;

/**
 * 性能数据上报
 */
public class PerformanceUploadManager extends UploadManager {
    //高频埋点触发20s触发一次
    public static final long period = 20 * 1000;
    public static final long delayTime = 20 * 1000;

    @Override
    public long delayTime() {
        return delayTime;
    }

    @Override
    public long period() {
        return period;
    }

    @Override
    public int type() {
        return 1;
    }

    /**
     * Same isWhiteDid check that gates frame sampling in BasePerformanceDataManager.
     */
    @Override
    public boolean canUpload() {
        return AnalysisRuleManager.isWhiteDid();
    }
}
