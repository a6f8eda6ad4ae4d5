package com.evmeto.lib.hawkeye.business.event;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.business.BusinessUploadManager;

import java.util.Random;

/**
 * 随机事件上报: about 1 in gen_sample_on_event uploads go out (all for whitelisted devices).
 */
public class BusinessOnEventUploadManager extends BusinessUploadManager {

    @Override
    public int type() {
        return Hawkeye.BUSINESS_EVENT;
    }

    @Override
    public boolean canUpload() {
        int sample = AnalysisRuleManager.getVersion(Hawkeye.getInstance().getContext()).gen_sample_on_event;
        return AnalysisRuleManager.isWhiteDid() || sample > 0 && new Random().nextInt(sample) == 0;
    }
}
