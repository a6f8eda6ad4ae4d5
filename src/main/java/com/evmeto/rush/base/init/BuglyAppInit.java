/*
 * Sets up Bugly crash reporting when the framework runs bugly_init. It builds a user strategy with
 * a crash callback, then initialises CrashReport with the app id from XParamsUtils. After that it
 * tags reports with the channel, the version code and a user id. The user id is the logged-in
 * user's nickname when a user provider reports a login, and otherwise a UUID from DYUUIDUtils.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.XParamsUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

@AppInit(initKey = "bugly_init")
public class BuglyAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        initBugly(application);
    }

    private void initBugly(Application application) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application); //获取自定义策略

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                // Adds no extra key-value pairs to a crash report, because a new empty map is
                // returned each time.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                return map;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                                        String errorMessage, String errorStack) {
                try {
                    // Attaches the fixed text as UTF-8 bytes. Java always supports UTF-8, so in
                    // practice the null branch is not reached.
                    return "Extra data.".getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        });

        CrashReport.initCrashReport(application, XParamsUtils.buglyAppId, false, strategy); //调试时，将第三个参数改为true
        CrashReport.setAppChannel(application, DYManifestUtil.getChannelName());
        // The version is set to the numeric version code turned into text.
        CrashReport.setAppVersion(application, String.valueOf(DYAppUtils.getVersionCode()));
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (moduleUserProvider != null && moduleUserProvider.isLogin()) {
            CrashReport.setUserId(moduleUserProvider.getUserBean().nickname);
        } else {
            String androidId = DYUUIDUtils.getUUID();
            CrashReport.setUserId(androidId);
        }
    }


}
