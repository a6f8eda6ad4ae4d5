/*
 * DataAnalysis for PathBean records, whose factory method returns a new PathDataAnalysis.
 */
package com.evmeto.lib.hawkeye.path;

import com.evmeto.lib.hawkeye.DataAnalysis;

public class PathDataAnalysis extends DataAnalysis<PathBean> {

    @Override
    public DataAnalysis<PathBean> createDataManager() {
        return new PathDataAnalysis();
    }

}
