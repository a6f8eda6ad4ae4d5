/*
 * Sets up event reporting. It initialises two dot managers with their own DotInterfaceImpl
 * classes. It then builds a StatsInfoProvider that serialises and encodes event lists and supplies
 * time, device, network, key and uid. The room DotManager is initialised with that provider before
 * its three report addresses are set.
 */
package appinit;

import android.app.Application;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.evmeto.dot.sdk.Dot;
import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;

import douyu.tv.air.secret.SecretUtilRush;

import java.util.List;

import app.common.DotInterfaceImpl;
import app.config.ApiConfig;
import app.config.ServerTime;
import app.context.AppConfig;
import app.startup3.ApplicationInitializer;
import app.stats2.StatsInfoProvider;
import app.util.AppInfoUtils;
import app.util.DeviceInfo;
import evbevex.DotManager;
import jalbera.DotReporter;
import net.jalrenix.UrlSigner;
import network.url.UrlClient;

/**
 * 数据统计初始化器
 * 负责初始化应用的数据统计功能
 */
@AppInit(initKey = "poinitmanager_init")
public class PoiInitializer implements ApplicationInitializer {
    /**
     * 初始化数据统计
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        initStatistics(application);
    }
    
    /**
     * 初始化统计功能
     * @param application 应用实例
     */
    private void initStatistics(Application application) {
        // This is the dot.DotManager, a different class from the imported evbevex.DotManager used
        // below.
        dot.DotManager.init(application, new DotInterfaceImpl(application));
        // The point reporter (launcher and page dots) and the room dot manager share the room dot environment.
        DotReporter.getInstance().setContext(new app.dot.DotInterfaceImpl(application));
        // Each method is called by DotManager whenever it needs the value, so login, network and
        // time are read fresh.
        StatsInfoProvider statInfo = new StatsInfoProvider() {
            @Override
            public String serialize(List<Dot> list) {
                String serial = JSON.toJSONString(list);
                // An empty list serialises to "[]" and yields "", so nothing is encoded for an
                // empty batch.
                if ("[]".equals(serial)) {
                    return "";
                }
                // Non-empty batches are encoded by UrlClient using the key from SecretUtilRush.
                return UrlClient.getInstance().encodeAuthCode(application, serial, SecretUtilRush.getAuthKey(AppConfig.application));
            }

            @Override
            public long getTimestamp() {
                // Supplies the server-side current time from ServerTime.
                return ServerTime.getCurrentServerTime();
            }

            @Override
            public String getVersion() {
                // getVersion supplies the device id.
                return DeviceInfo.getDeviceId();
            }

            @Override
            public String getChannel() {
                // getChannel supplies the current network type.
                return DYNetUtils.getNetworkType();
            }

            @Override
            public String getAppKey() {
                // Joins the device id and version name with "|v". For example, device "abc" and
                // version "1.2" give "abc|v1.2", which is then Base64-encoded with flag 2
                // (NO_WRAP, no line breaks).
                String appKey = DeviceInfo.getDeviceId()+"|v"+AppInfoUtils.getVersionName();
                return new String(Base64.encode(appKey.getBytes(), 2));
            }

            @Override
            public String getUid() {
                String concerUid;
                IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                // "0" stands for a missing user module or a logged-out user; otherwise the
                // provider's userId is used.
                if (userProvider == null || !userProvider.isLoggedIn()) {
                    concerUid = "0";
                } else {
                    concerUid = userProvider.getUserInfo().userId;
                }
                return concerUid;
            }
        };
        // The version name is prefixed with "v" and the version code passed as a decimal string,
        // and init runs before the notify calls set addresses.
        DotManager.getInstance().init("v" + AppInfoUtils.getVersionName(), String.valueOf(AppInfoUtils.getVersionCode()), statInfo);
        // The normal and edge channels get the same counter address plus the path built by
        // UrlSigner.
        DotManager.getInstance().notifyNormal(ApiConfig.DOT_COUNTER_URL + UrlSigner.appendParams("fish2?",null));
        DotManager.getInstance().notifyEdge(ApiConfig.DOT_COUNTER_URL + UrlSigner.appendParams("fish2?",null));
        // The pivotal channel goes to the UCP address instead.
        DotManager.getInstance().notifyPivotal(ApiConfig.UCP_URL + UrlSigner.appendParams("?",null));
    }
}
