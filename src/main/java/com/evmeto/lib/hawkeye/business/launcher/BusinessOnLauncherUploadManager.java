package com.evmeto.lib.hawkeye.business.launcher;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.business.BusinessUploadManager;

/**
 * 启动打点上报: sent when this launch was sampled (Hawkeye.start decides it from gen_sample_on_launch).
 */
public class BusinessOnLauncherUploadManager extends BusinessUploadManager {

    @Override
    public int type() {
        return Hawkeye.BUSINESS_LAUNCHER;
    }

    @Override
    public boolean canUpload() {
        return AnalysisRuleManager.isWhiteDid() || Hawkeye.getInstance().isBusinessOnLauncherUpload();
    }
}
