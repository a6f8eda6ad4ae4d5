/*
 * Static entry points into other modules: each call looks up a provider interface through DYRouter
 * and forwards to it. The user calls fall back when no provider is found, so openLoginPage does
 * nothing and getUserId returns an empty string. The live and web calls use the looked-up provider
 * directly.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

public final class ModuleNavigator {

    public static void openLoginPage(Activity activity){
        IModuleUserProvider userPro = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userPro != null) {
            userPro.openUserCenter(activity);
        }
    }
    
    /**
     * Returns the provider's isVip result, and false when no user provider is registered.
     */
    public static boolean isLogin() {
        IModuleUserProvider userPro = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        return userPro != null && userPro.isVip();
    }
    
    public static String getUserId(){
        IModuleUserProvider userPro = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if(userPro != null){
            return userPro.getUid();
        }
        return "";
    }

    public static void openLiveRoom(Context context, String rid) {
        IModuleLiveProvider livePro = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        livePro.openLiveCategory(context, rid);
    }
    
    public static void openLiveRoomWithSource(Context context, String rid, String sourceId) {
        IModuleLiveProvider livePro = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        livePro.enterLiveRoomWithSource(context, rid, sourceId);
    }

    public static void openLiveChannel(Context context, String cateId) {
        IModuleLiveProvider livePro = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        livePro.openLiveRecord(context, cateId);
    }

    /**
     * Forwards url and title, with true as the last argument.
     */
    public static void openWebPage(Context mContext, String url, String title, String attrs) {

        IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        webProvider.openWebWithTitle(mContext, url, title, true);


    }
}
