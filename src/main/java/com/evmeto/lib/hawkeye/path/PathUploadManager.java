/*
 * Upload policy for path events: type 2 with zero period and delay. Upload is allowed when
 * AnalysisRuleManager.isWhiteDid() is true or PathDataManager.upload() returns true.
 */
package com.evmeto.lib.hawkeye.path;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.UploadManager;

public class PathUploadManager extends UploadManager {
    @Override
    public long period() {
        return 0;
    }

    @Override
    public long delayTime() {
        return 0;
    }

    @Override
    public int type() {
        return 2;
    }

    @Override
    public boolean canUpload() {
        return AnalysisRuleManager.isWhiteDid() || Hawkeye.getInstance().getPathDataManager().upload();
    }

}
