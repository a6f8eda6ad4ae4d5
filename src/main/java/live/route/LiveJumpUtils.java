/*
 * Static shortcuts that look up a module provider through DYRouter and hand the navigation request
 * straight to it, adding no checks or logic of their own.
 */
package live.route;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;

public class LiveJumpUtils {

    /**
     * 跳转直播间
     */
    public static void openLiveWithParams(Context context, String roomId, String videoId) {
        // Passes videoId as the source argument; SearchJumper sends either null or a vertical
        // source here.
        DYRouter.getInstance()
                .navigation(IModuleLiveProvider.class)
                .enterLiveRoomWithSource(context, roomId, videoId);
    }

    public static void openLiveRoomDetail(Context context, String cateId) {
        // Despite the method name, this forwards to the provider's openLiveCategory with cateId.
        DYRouter.getInstance()
                .navigation(IModuleLiveProvider.class)
                .openLiveCategory(context, cateId);
    }

    public static void openLiveRoom(Context context, String videoId) {
        // Forwards to the provider's openLiveRecord with videoId.
        DYRouter.getInstance()
                .navigation(IModuleLiveProvider.class)
                .openLiveRecord(context, videoId);
    }

    public static void openListPage(Context context, String fmy, String advancedKey, boolean jumpUrl) {
        DYRouter.getInstance()
                .navigation(IModuleListProvider.class)
                .openListPage(context, fmy, advancedKey, jumpUrl);
    }

}
