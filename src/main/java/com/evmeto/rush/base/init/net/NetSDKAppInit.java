/*
 * Registered under init key "netsdk_init", init wires the network SDK's callbacks and switches,
 * then starts it through NetSdkInitHelper.initNetSdk. Two analysis listeners, one for each SDK
 * generation's info type, write a network log line for every call. Only in the application's main
 * process do they also add a performance bean to Hawkeye. The enable, DNS and diagnostics switches
 * are read once from NetSdkConfigInit, logged, and passed in as plain values, followed by a
 * separate config callback that asks the same whitelist.
 */
package com.evmeto.rush.base.init.net;

import android.app.Application;
import android.text.TextUtils;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.elsatix.ElsaTixSdk;
import com.evmeto.lib.elsatix.log.NetworkLog;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.NetSdkInitHelper;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;
import com.evmeto.rush.base.configinit.NetSdkConfigInit;
import com.evmeto.rush.base.control.ElsaTixNetworkInfoAdapter;
import com.evmeto.rush.base.control.OkLogNetworkInfoAdapter;
import com.evmeto.rush.base.util.AppInfoUtil;
import com.evmeto.sdk.net.NetInitHelper;
import com.evmeto.sdk.net.RuntimeDataProvider;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net.eventlistener.NetworkInfo;
import com.evmeto.sdk.net2.DYNetConfigCallback;
import com.evmeto.sdk.net2.eventlistener.DYNetAnalysisListener;
import com.evmeto.sdk.net2.eventlistener.DYNetworkInfo;

import java.util.Set;

/**
 * netSDK初始化
 */
@AppInit(initKey = "netsdk_init")
public class NetSDKAppInit implements IAppInit {
    /**
     * Upload success and failure are ignored; only SDK messages are forwarded to the ElsaTixSdk
     * log under "Net".
     */
    private static DyNetworkBusinessManager.LogUploadCallback logUploadCallback = new DyNetworkBusinessManager.LogUploadCallback() {
        @Override
        public void onLogUploadFailed(String appTraceId, String cdnUrl, String ip, String content, Exception e) {
            // 上传失败时不做处理
        }

        @Override
        public void onLogUploaded(String appTraceId, String cdnUrl, String ip, String content) {
            // 上传成功时不做处理
        }

        @Override
        public void onLogMessage(String message) {
            ElsaTixSdk.log("Net", message);
        }
    };

    /**
     * Whether the token came from cache is ignored: every update triggers a token check through
     * the user provider, passing a null callback.
     */
    private static DyNetworkBusinessManager.UpdateTokenCallback updateTokenCallback = new DyNetworkBusinessManager.UpdateTokenCallback() {
        @Override
        public void onTokenUpdate(boolean isCache) {
            DYRouter.getInstance().navigation(IModuleUserProvider.class).checkToken((TokenCheckCallback) null);
        }
    };

    @Override
    public void init(Application application) {

        AnalysisListener analysisListener = new AnalysisListener() {
            @Override
            public void onConnectIp(String requestUrl, String sdkIpAddr) {
                StepLog.log("Net", "url======" + requestUrl + ", connectIp=====" + sdkIpAddr);
            }

            @Override
            public void onAnalysisFinished(NetworkInfo networkInfo) {
                // 旧的网络日志上报
                NetworkLog.log(new OkLogNetworkInfoAdapter().buildLog(networkInfo));
                // Compares the application's declared process name with the current process's
                // name, so APM beans come only from the main process while the log line above is
                // written in every process.
                if (TextUtils.equals(DYBaseApplication.getInstance().getApplicationInfo().processName, DYAppUtils.getProcessName(DYBaseApplication.getInstance(), android.os.Process.myPid()))) {
                    // A fresh adapter per call is enough because its timestamp cache is static and
                    // shared.
                    Hawkeye.getInstance().add(new APMNetworkInfoAdapter().buildPerformanceBean(networkInfo));
                }
            }
        };

        //新版的网络日志上报
        DYNetAnalysisListener dyAnalysisListener = new DYNetAnalysisListener() {
            @Override
            public void onAnalysisFinished(DYNetworkInfo networkInfo) {
                NetworkLog.log(new ElsaTixNetworkInfoAdapter().buildLog(networkInfo));
                if (TextUtils.equals(DYBaseApplication.getInstance().getApplicationInfo().processName, DYAppUtils.getProcessName(DYBaseApplication.getInstance(), android.os.Process.myPid()))) {
                    // The same main-process check guards the newer info type's performance bean.
                    Hawkeye.getInstance().add(new APMDYNetworkInfoAdapter().buildPerformanceBean(networkInfo));
                }
            }
        };

        /*
         * 提供 uuid、应用信息和用户 id 等预置数据
         */
        RuntimeDataProvider runtimeDataProvider = new RuntimeDataProvider() {
            @Override
            public String getUuid() {
                return DYUUIDUtils.getUuid();
            }

            @Override
            public String getAppInfo() {
                return AppInfoUtil.encodeAppInfo();
            }

            @Override
            public String getUserId() {
                // Resolved on each call, so the id follows the current user rather than the one at
                // init time.
                return DYRouter.getInstance().navigation(IModuleUserProvider.class).getUserInfo().userId;
            }
        };

        DYNetConfigCallback dyNetConfigCallback = new DYNetConfigCallback() {
            @Override
            public boolean configCallback(String key) {
                // A key counts as enabled exactly when NetSdkConfigInit reports it in the
                // whitelist.
                return NetSdkConfigInit.isInWhitelist(key);
            }
        };

        //---------------------------------------- DYNet 新版本升级配置 -- start---------------------------------------
        boolean isDYNetEnable = NetSdkConfigInit.isDynetEnabled();
        ElsaTixSdk.log("NewSdkNet", "isDYNetEnable : " + isDYNetEnable);

        boolean isDnsEnable = NetSdkConfigInit.isDnsEnabled();
        ElsaTixSdk.log("NewSdkNet", "isDnsEnable : " + isDnsEnable);

        long diagSwitchFlag = NetSdkConfigInit.getDiagSwitchFlag();
        ElsaTixSdk.log("NewSdkNet", "diagSwitchFlag : " + diagSwitchFlag);

        Set<String> whitelistSet = NetSdkConfigInit.getWhitelist();
        // A null whitelist and an empty one produce the same log line.
        if (whitelistSet == null || whitelistSet.isEmpty()) {
            ElsaTixSdk.log("NewSdkNet", "whilte list is empty ~");
        } else {
            for (String whiteUrl : whitelistSet) {
                ElsaTixSdk.log("NewSdkNet", "whilte list : " + whiteUrl);
            }
        }
        // The static callbacks and the local listeners and provider are all handed over in this
        // one call, together with the three switches read above.
        NetSdkInitHelper.initNetSdk(application, logUploadCallback, analysisListener, dyAnalysisListener, updateTokenCallback, isDYNetEnable, isDnsEnable, diagSwitchFlag, runtimeDataProvider);
        //---------------------------------------- DYNet 新版本升级配置 -- end---------------------------------------

        NetInitHelper.setNetConfigCallback(dyNetConfigCallback);
    }
}
