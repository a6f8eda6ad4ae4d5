/*
 * Looks up the live module's provider through DYRouter and, only when one is found, tells it the
 * free-flow state changed.
 */
package com.evmeto.module.freeflow;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;

public class FreeFlowProviderUtil {
    public static void notifyLiveProvider() {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider!=null) {
            liveProvider.notifyFreeFlowChanged();
        }
    }
}
