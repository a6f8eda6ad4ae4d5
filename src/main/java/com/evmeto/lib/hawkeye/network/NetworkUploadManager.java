package com.evmeto.lib.hawkeye.network;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.UploadManager;

import java.util.Random;

/**
 * 网络请求数据上报: every sample_upload_interval seconds, and when the buffer is full; only while
 * the APM switch is on, for about 1 in sample_rate devices (all whitelisted ones).
 */
public class NetworkUploadManager extends UploadManager {

    private AnalysisRuleManager.VersionBean rules() {
        return AnalysisRuleManager.getVersion(Hawkeye.getInstance().getContext());
    }

    @Override
    public long period() {
        return rules().sample_upload_interval * 1000L;
    }

    @Override
    public long delayTime() {
        return rules().sample_upload_interval * 1000L;
    }

    @Override
    public int type() {
        return Hawkeye.NETWORK;
    }

    @Override
    public boolean canUpload() {
        AnalysisRuleManager.VersionBean rules = rules();
        if (AnalysisRuleManager.isWhiteDid()) {
            return true;
        }
        return rules.apm_switch == 1 && rules.sample_rate > 0 && new Random().nextInt(rules.sample_rate) == 0;
    }
}
