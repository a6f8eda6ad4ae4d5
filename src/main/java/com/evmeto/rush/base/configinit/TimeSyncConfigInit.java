package com.evmeto.rush.base.configinit;

import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.sdk.dot.PointManager;

@ConfigInit(
        initConfigKey = "timesyncconfig"
)
public class TimeSyncConfigInit extends BaseNoVerConfigInit {

    @Override
    public void onConfigReady() {
        // This syncs time for the com.evmeto.sdk.dot PointManager. The DYNetTime server time sync
        // in ConfigInitManager is a separate sync.
        PointManager.getInstance().syncTime();
    }
}
