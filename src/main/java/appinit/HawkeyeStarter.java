/*
 * Starts Hawkeye reporting with an InitListener. The listener supplies the device id, a fixed app
 * id and a CommonBean filled on each request. A single random UUID is created per initialize call
 * and used as the session value in every CommonBean. The user id comes from the user module and is
 * "0" when there is no module or no login.
 */
package appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.hawkeye.CommonBean;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.InitListener;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;

import java.util.UUID;

import app.startup3.ApplicationInitializer;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.DeviceInfo;

/**
 * Hawkeye监控启动器
 * 负责启动和配置应用性能监控系统
 */
@AppInit(initKey = "hawkeye_start")
public class HawkeyeStarter implements ApplicationInitializer {
    /**
     * 初始化并启动Hawkeye监控
     * @param application 应用实例
     */
    @Override
    public void initialize(Application application) {
        // Created once, outside the listener, so all beans built during this run share the same
        // session value.
        final String sessionId = UUID.randomUUID().toString();
        Hawkeye.getInstance().start(new InitListener() {
            @Override
            public String did() {
                return DeviceInfo.getDeviceId();
            }

            @Override
            public CommonBean getCommonBean() {
                CommonBean commonBean = new CommonBean();
                // String.valueOf turns a null version name into "null" rather than passing null.
                commonBean.av = String.valueOf(AppInfoUtils.getVersionName());
                commonBean.ct = "androidrush";
                commonBean.d = DeviceInfo.getDeviceId();
                commonBean.i = getUserId(HawkeyeStarter.this);
                commonBean.pm = DYDeviceUtils.getDashedModel();
                commonBean.ov = DYDeviceUtils.getHardwareName();
                commonBean.se = sessionId;
                commonBean.cha = ChannelUtils.getChannelId();
                return commonBean;
            }

            @Override
            public String aid() {
                return "rush";
            }
        });
    }

    /**
     * 获取当前用户ID
     * @param starter Hawkeye启动器实例
     * @return 用户ID
     */
    public static String getUserId(HawkeyeStarter starter){
        // A static entry point so the anonymous listener can reach the private fetchUserId through
        // the given instance.
        return starter.fetchUserId();
    }
    
    /**
     * 从用户模块获取用户ID
     * @return 用户ID，未登录返回"0"
     */
    private String fetchUserId() {
        String concerUid;
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Returns "0" for a missing user module or a logged-out user, and the provider's userId
        // otherwise.
        if (userProvider == null || !userProvider.isLoggedIn()) {
            concerUid = "0";
        } else {
            concerUid = userProvider.getUserInfo().userId;
        }
        return concerUid;
    }
}
