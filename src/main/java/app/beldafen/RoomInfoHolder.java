/*
 * Keeps the current room id and a RoomInfoBean, holding the bean only while its roomId equals that
 * id. setRoomId drops cached info that belongs to a different room, and setRoomInfo ignores beans
 * for another room. So setRoomId must be called first, or the info is discarded.
 */
package app.beldafen;

import android.text.TextUtils;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import evbevex.DotManager;

/**
 * 房间详情
 */
public class RoomInfoHolder {

    public RoomInfoBean roomInfo;
    public String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        // 房间号变化时清除缓存的房间详情
        if (roomInfo != null && !TextUtils.equals(roomId, roomInfo.roomId)) {
            roomInfo = null;
        }
        // Runs on every call, even when the id did not change.
        DotManager.getInstance().setReferer(roomId);
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public String getRoomIdOrEmpty() {
        return TextUtils.isEmpty(roomId) ? "" : roomId;
    }

    /**
     * An empty roomId, or roomInfo not yet set for the current room, gives "".
     */
    public String getRoomNumberText() {
        String text = "";
        if (!TextUtils.isEmpty(roomId) && roomInfo != null) {
            // Uses the vipId string when the bean reports one; otherwise it formats the plain room
            // number.
            if (roomInfo.hasVipId()) {
                text = DYBaseApplication.getInstance().getResources().getString(R.string.lp_cm_beautiful_num, roomInfo.vipId);
            } else {
                text = DYBaseApplication.getInstance().getResources().getString(R.string.lp_cm_room_num, roomInfo.roomId);
            }
        }
        return text;
    }

    /**
     * 是否是竖屏直播间
     */
    public boolean isVertical() {
        return roomInfo != null && TextUtils.equals("1", roomInfo.isVertical);
    }

    public void setRoomInfo(RoomInfoBean roomInfo) {
        // A null bean is ignored rather than clearing the cached info; only setRoomId clears it.
        if (roomInfo == null) {
            return;
        }
        if (TextUtils.equals(roomInfo.roomId, roomId)) {
            this.roomInfo = roomInfo;
        }
    }

    public String getOwnerUid() {
        return roomInfo != null ? roomInfo.ownerUid : "";
    }
}
