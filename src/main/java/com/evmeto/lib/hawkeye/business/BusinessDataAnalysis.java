/*
 * Business-bean data analysis whose factory method returns a fresh instance of itself.
 */
package com.evmeto.lib.hawkeye.business;

import com.evmeto.lib.hawkeye.DataAnalysis;

public class BusinessDataAnalysis extends DataAnalysis<BusinessBean> {


    @Override
    public DataAnalysis<BusinessBean> createDataManager() {
        return new BusinessDataAnalysis();
    }
}
