/*
 * Sets up event reporting at startup. DYPointManager is initialized with a DotInterfaceImpl, then
 * the shared PointManager is initialized with the version strings and a listener. PointManager
 * calls back into the listener for the timestamp, event id, app key, user id, network type name
 * and encoded payload. Only after that are the three upload URLs handed to sendCommonDot,
 * sendEdgeDot and sendKeyDot; each URL is a DYHostAPI base plus the query from
 * DYEncryptionUtil.appendQueryParams.
 */
package com.evmeto.rush.base.init;

import android.app.Application;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.evmeto.dot.sdk.Dot;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.callback.PointInitListenter;
import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.http.MakeUrlClient;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.DotInterfaceImpl;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;

import java.util.List;

@AppInit(initKey = "poinitmanager_init")
public class PointManagerAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        final Application mApplication = application;
        initPointManager(mApplication);
    }

    private void initPointManager(final Application application) {
        DYPointManager.init(application, new DotInterfaceImpl(application));
        PointManager.getInstance().init("v" + DYAppUtils.getVersionName(), String.valueOf(DYAppUtils.getVersionCode()), new PointInitListenter() {
            @Override
            public long getTimestamp() {
                return DYNetTime.getServerTimeSeconds();
            }

            @Override
            public String getEventId() {
                // Joins the did and the "v"-prefixed version name with a pipe, e.g. "abc|v3.1",
                // and returns it Base64-encoded on one line (NO_WRAP). getBytes uses the platform
                // default charset.
                String text = DYUUIDUtils.getDid() + "|v" + DYAppUtils.getVersionName();
                String encript = new String(Base64.encode(text.getBytes(), Base64.NO_WRAP));
                return encript;
            }

            @Override
            public String getAppKey() {
                return DYUUIDUtils.getDid();
            }

            @Override
            public String getUrl() {
                // Returns the logged-in user's id, or "0" when no user provider is registered or
                // nobody is logged in; this is the same rule as HawkeyeStartAppInit.getUserId.
                IModuleUserProvider provider = DYRouter.getInstance().navigation
                        (IModuleUserProvider.class);
                if (provider != null) {
                    return provider.isLogin() ? provider.getUserInfo().userId : "0";
                }
                return "0";
            }

            @Override
            public String getName() {
                return DYNetUtils.getNetworkTypeName();
            }

            @Override
            public String buildPayload(List<Dot> dotList) {
                String jsonstr= JSON.toJSONString(dotList);
                // An empty dot list serializes to "[]" and yields an empty payload without
                // encoding. Any other list goes as JSON through MakeUrlClient.getEncodedParam with
                // the application and a fixed key string.
                if("[]".equals(jsonstr)){
                    return "";
                }
                return MakeUrlClient.getInstance().getEncodedParam(application,jsonstr,"DOT_SECRET_PLACEHOLDER");
            }
        });

        PointManager.getInstance().sendCommonDot(DYHostAPI.dotCounterUrl + DYEncryptionUtil.appendQueryParams
                ("fish2?", null));
        PointManager.getInstance().sendEdgeDot(DYHostAPI.dotCounterUrl + DYEncryptionUtil.appendQueryParams
                ("fish2?", null));
        PointManager.getInstance().sendKeyDot(DYHostAPI.ucpUrl + DYEncryptionUtil.appendQueryParams
                ("?", null));
    }
}
