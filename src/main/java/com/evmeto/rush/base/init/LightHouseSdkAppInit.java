/*
 * Startup step keyed lighthousesdk_init that starts the BeaconReport singleton. It passes a built
 * config, an empty additional-parameter map, and a TunnelInfo made from XParamsUtils.APP_SECRET
 * and the manifest channel id.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.module.base.util.XParamsUtils;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.upload.TunnelInfo;

import java.util.HashMap;

@AppInit(initKey = "lighthousesdk_init")
public class LightHouseSdkAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        initBeacon(application);
    }

    private void initBeacon(Application application) {
        // The builder turns off logging, IMEI and MAC collection, and auditing before the config
        // is built.
        BeaconConfig config = BeaconConfig.builder().logAble(false).collectIMEIEnable(false).collectMACEnable(false).auditEnable(false).build();
        HashMap<String, String> additionalParams = new HashMap<>();
        // Additional parameters are set before start, with no entries added.
        BeaconReport.getInstance().setAdditionalParams(additionalParams);
        BeaconReport.getInstance().start(application, new TunnelInfo(XParamsUtils.APP_SECRET, DYManifestUtil.getChannelId()), config);
    }
}
