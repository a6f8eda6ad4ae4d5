/*
 * Caches the device id in one static instance and triggers a user-info read through the router.
 */
package userinfo;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

import app.util2.DeviceIdHelper;

public class UserInfoHolder {

    public static UserInfoHolder instance = new UserInfoHolder();

    public String deviceId;

    /**
     * The helper is called again on each request until it returns non-null; after that, the cached
     * id is reused.
     */
    public static String getDeviceId() {
        if (instance.deviceId != null) {
            return instance.deviceId;
        }
        instance.deviceId = DeviceIdHelper.getDeviceId();
        return instance.deviceId;
    }

    /**
     * Re-reads the device id every time, then asks the user provider for user info. Any exception
     * is swallowed, including a NullPointerException when there is no provider.
     */
    public static void refreshUserInfo() {
        try {
            UserInfoHolder.instance.deviceId = DeviceIdHelper.getDeviceId();
            DYRouter.getInstance().navigation(IModuleUserProvider.class).getUserInfo();
        } catch (Exception e) {}
    }

}
