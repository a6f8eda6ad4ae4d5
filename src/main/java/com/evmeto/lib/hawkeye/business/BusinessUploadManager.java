/*
 * Uses gen_sample_upload_interval times 1000 as both the start delay and the period, so 60 gives
 * 60000 for each; an interval of 0 stops start from scheduling.
 */
package com.evmeto.lib.hawkeye.business;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.UploadManager;

public abstract class BusinessUploadManager extends UploadManager {
    @Override
    public long delayTime() {
        return AnalysisRuleManager.getVersion(Hawkeye.getInstance().getContext()).gen_sample_upload_interval * 1000;
    }

    @Override
    public long period() {
        return AnalysisRuleManager.getVersion(Hawkeye.getInstance().getContext()).gen_sample_upload_interval * 1000;
    }


}
