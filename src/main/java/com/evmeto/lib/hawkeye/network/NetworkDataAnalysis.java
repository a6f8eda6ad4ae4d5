package com.evmeto.lib.hawkeye.network;

import com.evmeto.lib.hawkeye.DataAnalysis;

/**
 * 网络请求数据统计
 */
public class NetworkDataAnalysis extends DataAnalysis<NetworkBean> {
    @Override
    public DataAnalysis<NetworkBean> createDataManager() {
        return new NetworkDataAnalysis();
    }
}
