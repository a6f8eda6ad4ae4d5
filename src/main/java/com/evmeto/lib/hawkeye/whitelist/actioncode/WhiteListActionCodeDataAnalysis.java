/*
 * Data analysis over BusinessBean records; createDataManager builds a fresh
 * WhiteListActionCodeDataAnalysis on each call instead of returning this instance.
 */
package com.evmeto.lib.hawkeye.whitelist.actioncode;

import com.evmeto.lib.hawkeye.DataAnalysis;
import com.evmeto.lib.hawkeye.business.BusinessBean;

public class WhiteListActionCodeDataAnalysis extends DataAnalysis<BusinessBean> {

    @Override
    public DataAnalysis<BusinessBean> createDataManager() {
        return new WhiteListActionCodeDataAnalysis();
    }

}
