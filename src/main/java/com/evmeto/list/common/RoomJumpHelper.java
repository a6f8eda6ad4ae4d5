/*
 * Opens a live room either from an ILiveRoomBean or from raw string fields, reaching the web or
 * live provider through DYRouter. Both methods first check connectivity and, when offline, show a
 * toast instead of navigating.
 */
package com.evmeto.list.common;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.list.R;
import com.evmeto.list.bean.ILiveRoomBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

/**
 * 跳转房间相关的抽取
 */
public class RoomJumpHelper {

    /**
     * 打开房间
     * @param bean 数据模型
     */
    public static void openRoom(Context context, ILiveRoomBean bean) {
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            return;
        }
        // 外部链接
        if (!TextUtils.isEmpty(bean.getJumpUrl())) {
            // A non-empty jump URL takes priority over the jump type and opens in the web
            // provider, titled with the room title.
            DYRouter.getInstance().navigation(IModuleWebProvider.class).openUrl(context, bean.getJumpUrl(), bean.roomTitle());
            return;
        }

        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // Returns silently when no live provider can be resolved.
        if (provider == null || bean == null) return;

        // Only the three ListConstants jump codes act here. Any other value opens nothing.
        switch (bean.showRoomJumpType()) {
            case ListConstants.JUMP_TYPE_ROOM:
                provider.openLiveRoom(context, bean.roomId());
                break;
            case ListConstants.JUMP_TYPE_VERTICAL_ROOM:
                provider.openVerticalLiveRoom(context, bean.roomId(), bean.roomVerticalCover());
                break;
            case ListConstants.JUMP_TYPE_ROOM_BY_ID:
                provider.openSystemPlayerRoom(context, bean.roomId());
                break;
        }
    }

    /**
     * 打开房间
     * @param roomId  roomId
     * @param roomPicV 竖图
     * @param showSystemPlayer 跳转系统播放器
     * @param isVertical 是否竖封面模式
     */
    public static void openRoomById(Context context,String roomId, String roomPicV,String showSystemPlayer, String isVertical) {
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            return;
        }
        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (provider == null || TextUtils.isEmpty(roomId)) return;

        // The system-player flag wins over the vertical flag, and only the exact string "1"
        // counts. With showSystemPlayer "0" and isVertical "1", the vertical room opens. With both
        // null, the plain live room opens.
        if (TextUtils.equals(ListConstants.DEFAULT_FLAG,showSystemPlayer)){
            provider.openSystemPlayerRoom(context,roomId);
        }else if (TextUtils.equals(ListConstants.DEFAULT_FLAG,isVertical)){
            provider.openVerticalLiveRoom(context, roomId, roomPicV);
        }else {
            provider.openLiveRoom(context, roomId);
        }
    }



}
