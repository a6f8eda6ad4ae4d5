/*
 * Opens a live room or web page from room data. Both entry points first check the network, then
 * resolve the live provider through the router and pick one action.
 */
package app.jump;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.list.R;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

import app.util.ToastUtils;
import room.RoomInfo;

/**
 * <p>
 *
 * 直播间跳转助手类
 *
 * </p>
 */
public class RoomJumpHelper {

    /**
     * A non-empty jump URL wins and opens as a web page titled with the room title; otherwise the
     * room's jump type picks the live action.
     */
    public static void jumpToRoom(Context context, RoomInfo roomInfo) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            return;
        }
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getJumpUrl())) {
            DYRouter.getInstance()
                    .navigation(IModuleWebProvider.class)
                    .openWeb(context, roomInfo.getJumpUrl(), roomInfo.roomTitle());
            return;
        }
        IModuleLiveProvider dyLiveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // With no router provider or no room info, the method returns with no message to the user.
        if (dyLiveProvider == null || roomInfo == null) {
            return;
        }
        // Type 2 enters with the vertical cover, type 1 opens the live category and type 3 opens
        // the record; any other value does nothing.
        switch (roomInfo.showRoomJumpType()) {
            case RoomConstants.ROOM_JUMP_COVER:
                dyLiveProvider.enterLiveRoomWithSource(context, roomInfo.roomId(), roomInfo.roomVerticalCover());
                break;
            case RoomConstants.ROOM_JUMP_LIVE:
                dyLiveProvider.openLiveCategory(context, roomInfo.roomId());
                break;
            case RoomConstants.ROOM_JUMP_NAV:
                dyLiveProvider.openLiveRecord(context, roomInfo.roomId());
                break;
            default:
                break;
        }

    }


    public static void jumpToLiveUrl(Context context, String roomId, String roomCover, String record, String jumpType) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            return;
        }
        IModuleLiveProvider dyLiveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (dyLiveProvider == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        // The record flag is checked first: with both record and jumpType equal to "1", only
        // openLiveRecord runs. If neither flag is "1", openLiveCategory runs.
        if (TextUtils.equals(RoomConstants.FLAG_ENABLED, record)) {
            dyLiveProvider.openLiveRecord(context, roomId);
            return;
        }
        if (TextUtils.equals(RoomConstants.FLAG_ENABLED, jumpType)) {
            dyLiveProvider.enterLiveRoomWithSource(context, roomId, roomCover);
            return;
        }
        dyLiveProvider.openLiveCategory(context, roomId);
    }


}
