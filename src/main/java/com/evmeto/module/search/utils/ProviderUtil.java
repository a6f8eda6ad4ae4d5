/*
 * Thin static wrappers that look up a module provider through DYRouter on each call and pass the
 * caller's arguments through unchanged. Room-opening methods go to IModuleLiveProvider and list
 * pages go to IModuleListProvider. No state is kept between calls.
 */
package com.evmeto.module.search.utils;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;

public class ProviderUtil {
    public static void openLiveRoom(Context context, String isOutLive) {
        DYRouter.getInstance().navigation(IModuleLiveProvider.class).openLiveRoom(context, isOutLive);
    }

    public static void openLiveRoomWithSource(Context context, String isOutLive, String source) {
        DYRouter.getInstance().navigation(IModuleLiveProvider.class).openLiveRoomWithSource(context, isOutLive, source);
    }

    /**
     * Forwards to the provider's openMobileRoom, so the id passed here opens the mobile-room
     * screen, not the regular live room.
     */
    public static void openOutLiveRoom(Context context, String outLive) {
        DYRouter.getInstance().navigation(IModuleLiveProvider.class).openMobileRoom(context, outLive);
    }

    /**
     * 跳转列表页
     */
    public static void openListPage(Context context, String aType, String dataSource, boolean is_test) {
        DYRouter.getInstance().navigation(IModuleListProvider.class).openListPage(context, aType, dataSource, is_test);
    }

}
