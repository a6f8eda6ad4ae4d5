/*
 * Static bridges to the live and user modules, each resolved through DYRouter at call time so this
 * module needs no direct dependency on them. When a provider cannot be resolved, each method
 * quietly does nothing or reports false.
 */
package com.evmeto.module.rank;

import android.app.Activity;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;

/**
 * Desc: 对外部模块（解耦）的调用工具类
 */
public class RankProviderUtil {

    /**
     * Room type "1" opens a show room; "0" opens a vertical room with vertical_src when isVertical
     * is set, otherwise a normal room; any other type opens nothing.
     */
    public static void jumpToRoom(Activity activity, String roomType, String roomId, boolean isVertical, String vertical_src) {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider == null) {
            return;
        }
        if (TextUtils.equals(roomType, "1")) {
            liveProvider.startShowRoom(activity, String.valueOf(roomId));
        } else if (TextUtils.equals(roomType, "0")) {
            if (isVertical) {
                liveProvider.startVerticalRoom(activity, String.valueOf(roomId), vertical_src);
            } else {
                liveProvider.startRoom(activity, String.valueOf(roomId));
            }
        }
    }

    public static boolean isLoggedIn() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        return userProvider != null && userProvider.isLogin();
    }

    public static void login(Activity activity) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null) {
            userProvider.login(activity);
        }
    }

}
