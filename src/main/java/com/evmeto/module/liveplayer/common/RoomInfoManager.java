/*
 * Holds the current room id and the room info that belongs to it, and keeps the two consistent.
 * Info is accepted only for the current id and dropped when the id changes. The display helpers
 * read from that info and return empty values or false when it is absent.
 */
package com.evmeto.module.liveplayer.common;

import android.text.TextUtils;

import com.evmeto.dot.sdk.PointManager;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

/**
 * Desction:房间信息管理
 */

public class RoomInfoManager{

    private String roomId;
    private RoomInfoBean roomInfo;


    public void setRoomId(String roomId){
        this.roomId = roomId;
        // Switching to a different room discards the old room's info, and the id is also passed to
        // PointManager as its user id.
        if(roomInfo != null && !TextUtils.equals(this.roomId,roomInfo.roomId)){
            roomInfo = null;
        }
        PointManager.getInstance().setUserId(roomId);
    }

    public String getRoomId(){
        return TextUtils.isEmpty(roomId) ? "" : roomId;
    }

    public void setRoomInfo(RoomInfoBean roomInfo) {
        if(roomInfo == null){
            return;
        }
        // Info whose roomId differs from the current id, including when no id is set, is ignored.
        if(TextUtils.equals(roomInfo.roomId,roomId)){
            this.roomInfo = roomInfo;
        }
    }

    public RoomInfoBean getRoomInfo(){
        return roomInfo;
    }

    public String getOwnerUid(){
        return roomInfo != null ? roomInfo.ownerUid : "";
    }


    public String getRoomNumText(){
        if(TextUtils.isEmpty(roomId) || roomInfo == null){
            return "";
        }
        // When a vip id is present, it is shown with the lp_cm_beautiful_num format; otherwise the
        // room id is shown with lp_cm_room_num.
        return roomInfo.hasVipId() ? DYBaseApplication.getInstance().getResources().getString(R.string.lp_cm_beautiful_num,roomInfo.vipId) : DYBaseApplication.getInstance().getResources().getString(R.string.lp_cm_room_num,roomInfo.roomId);
    }

    public boolean isVertical(){
        // Only the string "1" in isVertical counts as vertical; missing info gives false.
        return roomInfo != null && TextUtils.equals("1",roomInfo.isVertical);
    }

}
