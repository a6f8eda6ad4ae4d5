/*
 * Each call resolves the live or user provider through DYRouter and passes the navigation or login
 * request to it. When the provider cannot be resolved, it does nothing, or returns false for the
 * check method.
 */
package app.rank.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;

/**
 * 对其他组件跳转的入口
 */
public class LiveNavigator {

    public static void navigateLive(Activity activity, String type, String id,
            boolean isRoomPage, String source) {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().
                navigation(IModuleLiveProvider.class);
        // Returns silently when no live provider is registered, so callers get no error and no
        // navigation.
        if (liveProvider == null) {
            return;
        }
        // A type of "1" opens a recording. A type of "0" opens a room or a category, depending on
        // isRoomPage. Any other type, including null, does nothing.
        if (TextUtils.equals(type, "1")) {
            liveProvider.openLiveRecord(activity, String.valueOf(id));
        } else if (TextUtils.equals(type, "0")) {
            if (isRoomPage) {// 房间页
                liveProvider.enterLiveRoomWithSource(activity, String.valueOf(id),
                        source);
            } else {
                liveProvider.openLiveCategory(activity, String.valueOf(id));
            }
        }

    }
    
    public static boolean isUserLoggedIn() {
    	IModuleUserProvider provider = DYRouter.getInstance()
                .navigation(IModuleUserProvider.class);
        if (provider == null) {
            // With no user provider, the check reports false.
            return false;
        }
        return provider.isVip();
    }
    
    /**
     * 开启登录
     */
    public static void openUserLogin(Activity activity) {
    	IModuleUserProvider provider = DYRouter.getInstance()
                .navigation(IModuleUserProvider.class);
        if (provider == null) {
            return;
        }
        provider.openUserCenter(activity);
    }
}
