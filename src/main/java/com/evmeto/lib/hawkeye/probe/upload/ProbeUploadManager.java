package com.evmeto.lib.hawkeye.probe.upload;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.UploadManager;
import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;

/**
 * 网络探测结果上报: every probe_upload_interval seconds to the probe collector. Probes run only when
 * the server hands out a task, so their results are always sent.
 */
public class ProbeUploadManager extends UploadManager {

    @Override
    public long period() {
        return AnalysisRuleManager.getVersion(Hawkeye.getInstance().getContext()).probe_upload_interval * 1000L;
    }

    @Override
    public long delayTime() {
        return period();
    }

    @Override
    public int type() {
        return Hawkeye.PROBE;
    }

    @Override
    public boolean canUpload() {
        return true;
    }

    @Override
    public String url() {
        return HawkeyeUtils.getProbeUploadUrl();
    }
}
