/*
 * Sets up crash reporting with the CrashReport SDK. A UserStrategy carries a crash-handle callback
 * and is passed to initCrashReport. The report server is redirected when a server setting exists.
 * After init, the SDK is tagged with the channel, the version code and a user id. The user id is
 * the nickname of a logged-in user, or the device id otherwise.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.ServerSetting;
import app.startup3.ApplicationInitializer;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util2.AppConfig;

/**
 * Bugly初始化器
 * 负责初始化Bugly崩溃追踪SDK并配置相关选项
 */
@AppInit(initKey = "bugly_init")
public class BuglyInitializer implements ApplicationInitializer {
    /**
     * 初始化Bugly SDK
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        configureBugly(application);
    }
    
    /**
     * 配置Bugly崩溃追踪
     * @param application 应用实例
     */
    private void configureBugly(Application application) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        // Called by the SDK while it handles a crash. The map it returns is empty, so no extra
        // key-value data is attached.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int type, String title, String content, String detail) {
                LinkedHashMap<String, String> extraData = new LinkedHashMap<>();
                return extraData;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int type, String title, String content, String detail) {
                try {
                    // Attaches a fixed UTF-8 byte payload. The catch exists only because
                    // getBytes(String) declares a checked exception, and UTF-8 is always
                    // available.
                    return "Extra data.".getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        });
        // With the server setting set (the start command and the tests), the SDK's reports and
        // strategy queries go to that server instead of the SDK's own.
        if (ServerSetting.get() != null) {
            CrashReport.setServerUrl(ServerSetting.get() + "/bugly");
        }
        // The false argument is the SDK's debug flag, and the strategy built above is handed over
        // here.
        CrashReport.initCrashReport(
                application, AppConfig.BUGLY_KEY, false, strategy);
        CrashReport.setAppChannel(application, ChannelUtils.getUmChannel());
        // The version code is reported as its decimal string; for example 123 becomes "123".
        CrashReport.setAppVersion(application, String.valueOf(AppInfoUtils.getVersionCode()));
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // If the user module is missing or the user is logged out, the device id below is used as
        // the user id.
        if (userProvider != null && userProvider.isLoggedIn()) {
            CrashReport.setUserId(userProvider.getUserInfo().nickname);
        } else {
            CrashReport.setUserId(DeviceInfo.getDeviceId());
        }
    }
}
