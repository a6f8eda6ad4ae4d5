/*
 * Starts the shared Hawkeye instance with a listener that supplies the common fields attached to
 * its reports, plus the device did. A session id is generated once per init call and captured, so
 * every CommonBean built afterwards carries the same value. The version, did, user id, phone
 * model, OS version and channel are read fresh on each getCommonBean call.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.hawkeye.CommonBean;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.InitListener;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;

import java.util.UUID;

@AppInit(initKey = "hawkeye_start")
public class HawkeyeStartAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        // One random UUID per init call; it is the only field not recomputed for each bean.
        final String sessionId = UUID.randomUUID().toString();
        Hawkeye.getInstance().start(new InitListener() {
            @Override
            public CommonBean getCommonBean() {
                CommonBean commonBean = new CommonBean();
                commonBean.av = String.valueOf(DYAppUtils.getVersionName());
                commonBean.ct = "androidrush";
                commonBean.d = DYUUIDUtils.getDid();
                commonBean.i = getUserId();
                commonBean.pm = DYDeviceUtils.getPhoneModel();
                commonBean.ov = DYDeviceUtils.getOsVersion();
                commonBean.se = sessionId;
                commonBean.cha = DYManifestUtil.getChannelId();
                return commonBean;
            }

            @Override
            public String did() {
                return DYUUIDUtils.getDid();
            }
        });
    }

    /**
     * Looks up the user module through DYRouter and returns the logged-in user's id. It returns
     * "0" when no provider is registered or nobody is logged in.
     */
    private String getUserId() {
        IModuleUserProvider provider = DYRouter.getInstance().navigation
                (IModuleUserProvider.class);
        if (provider != null) {
            return provider.isLogin() ? provider.getUserInfo().userId : "0";
        }
        return "0";
    }
}
