/*
 * Static helpers that look up the live or web module provider through DYRouter and forward the
 * call to it, so callers need no direct dependency on those modules. When the router returns no
 * provider, the method does nothing, so a missing module makes the call a silent no-op.
 */
package com.evmeto.sdk.business;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

public class ProviderUtil {


    /**
     * Opens a room with the extra vSrc value; RenneVoHelper uses this when a live message's ac
     * value matches the alternate live code.
     */
    public static void openLiveWithData(Context context, String roomId, String vSrc) {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider != null) {
            liveProvider.openLiveWithData(context, roomId, vSrc);
        }
    }

    public static void openLiveRoom(Context context, String roomId) {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider != null) {
            liveProvider.openLiveRoom(context, roomId);
        }
    }

    public static void openLiveReplay(Context context, String videoId) {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider != null) {
            liveProvider.openLiveReplay(context, videoId);
        }
    }

    public static void openWebPage(Context context, String url) {
        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (webProvider != null) {
            // A null title and true for the last flag are passed, matching the web branch in
            // RenneVoHelper.
            webProvider.openWebPage(context, null, url, true);
        }
    }

}
