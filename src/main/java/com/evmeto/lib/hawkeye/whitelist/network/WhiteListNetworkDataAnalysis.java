/*
 * Data analysis over NetworkBean records; createDataManager builds a fresh
 * WhiteListNetworkDataAnalysis on each call instead of returning this instance.
 */
package com.evmeto.lib.hawkeye.whitelist.network;

import com.evmeto.lib.hawkeye.DataAnalysis;
import com.evmeto.lib.hawkeye.network.NetworkBean;

public class WhiteListNetworkDataAnalysis extends DataAnalysis<NetworkBean> {

    @Override
    public DataAnalysis<NetworkBean> createDataManager() {
        return new WhiteListNetworkDataAnalysis();
    }

}
