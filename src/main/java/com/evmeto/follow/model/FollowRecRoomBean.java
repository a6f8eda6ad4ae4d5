/*
 * A recommended room parsed by fastjson and exposed through RoomInfo, so list code can read title,
 * cover, anchor name and hot value without knowing this type. Several RoomInfo methods return
 * fixed values (null, "" or false). roomSrc serves as both the normal and the vertical cover.
 * showRoomJumpType picks a jump type from the nrt and is_vertical strings.
 */
package com.evmeto.follow.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import room.RoomInfo;

public class FollowRecRoomBean implements Serializable, RoomInfo {

    @JSONField(name = "hn")
    public String hn;
    @JSONField(name = "room_id")
    public String roomId;
    @JSONField(name = "room_name")
    public String roomName;
    @JSONField(name = "room_src")
    public String roomSrc;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "show_status")
    public String show_status;
    @JSONField(name = "cid2")
    public String cid2;
    @JSONField(name = "cate2_name")
    public String cate2Name;
    @JSONField(name = "recomType")
    public String recomType;
    @JSONField(name = "rpos")
    public String rpos;
    @JSONField(name = "ranktype")
    public String ranktype;

    /**
     * Defaults to "0", so a missing "nrt" key falls through to the is_vertical check in
     * showRoomJumpType.
     */
    @JSONField(name = "nrt")
    public String nrt = "0";

    @JSONField(name = "is_vertical")
    public String isVertical;

    public boolean isLeftRoom;
    public int position;

    @Override
    public String roomId() {
        return roomId;
    }

    @Override
    public String roomTitle() {
        return roomName;
    }

    @Override
    public String showCornerTxt() {
        return null;
    }

    @Override
    public String roomVerticalCover() {
        return roomSrc;
    }

    @Override
    public String roomCover() {
        return roomSrc;
    }

    @Override
    public String roomAnchorName() {
        return nickname;
    }

    @Override
    public String roomHotValue() {
        return hn;
    }

    @Override
    public Object getRecCate() {
        return null;
    }

    @Override
    public String getCateInfo() {
        return "";
    }

    @Override
    public boolean showVerticalCover() {
        return false;
    }

    // nrt 为 "1" 时返回 3，竖屏房间返回 2，其余返回 1
    @Override
    public int showRoomJumpType() {
        // Constant-first equals makes a null field fail the test instead of throwing. For example,
        // nrt "1" gives 3 whatever isVertical holds; nrt "0" with isVertical "1" gives 2; a null
        // isVertical gives 1.
        if("1".equals(nrt)){
            return 3;
        }else{
            return "1".equals(isVertical) ? 2 : 1;
        }
    }

    @Override
    public String getJumpUrl() {
        return null;
    }
}
