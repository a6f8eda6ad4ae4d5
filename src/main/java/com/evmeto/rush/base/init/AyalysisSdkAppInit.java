/*
 * Registered as analysissdk_init; starts the analysis SDK with the debug switch from DYEnvConfig,
 * the application, the manifest channel name and the key held in XParamsUtils.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.analysis.AnalysisUtils;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.module.base.util.XParamsUtils;

@AppInit(initKey = "analysissdk_init")
public class AyalysisSdkAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        AnalysisUtils.initSdk(DYEnvConfig.debug, application, DYManifestUtil.getChannelName(), XParamsUtils.analysisKey);
    }
}
