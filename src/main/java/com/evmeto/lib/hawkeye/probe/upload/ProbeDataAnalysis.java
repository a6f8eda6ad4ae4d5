package com.evmeto.lib.hawkeye.probe.upload;

import com.evmeto.lib.hawkeye.DataAnalysis;
import com.evmeto.lib.hawkeye.probe.BaseUploadBean;

/**
 * 网络探测结果
 */
public class ProbeDataAnalysis extends DataAnalysis<BaseUploadBean> {
    @Override
    public DataAnalysis<BaseUploadBean> createDataManager() {
        return new ProbeDataAnalysis();
    }
}
