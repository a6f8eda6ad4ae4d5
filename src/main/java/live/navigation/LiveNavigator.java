/*
 * Looks up the live-module provider through the router and calls its releaseLive when a provider
 * is registered; otherwise nothing happens.
 */
package live.navigation;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;

public class LiveNavigator {

    public static void openLive(){
        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if(provider != null){
            provider.releaseLive();
        }
    }
}
