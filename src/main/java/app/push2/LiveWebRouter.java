/*
 * Opens the live room, the live record page, a live category or a web page by asking DYRouter for
 * the live or web provider and passing the arguments on. When the provider cannot be resolved,
 * each method returns without doing anything, so callers get no error and no fallback.
 */
package app.push2;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

public class LiveWebRouter {

    public static void openLiveRoom(Context context, String clubId, String rid) {
        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (provider != null) {
            provider.enterLiveRoomWithSource(context, clubId, rid);
        }
    }

    public static void openLiveHome(Context context, String rid) {
        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (provider != null) {
            provider.openLiveRecord(context, rid);
        }
    }

    public static void openLiveSubPage(Context context, String cid) {
        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (provider != null) {
            provider.openLiveCategory(context, cid);
        }
    }

    public static void openWebPage(Context context, String url) {
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (provider != null) {
            // The page is opened with a null title and the given URL.
            provider.openWebWithTitle(context, null, url, true);
        }
    }
}
