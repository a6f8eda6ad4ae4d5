/*
 * A watch-history room entry parsed by fastjson, with JSON names mapped to the fields. It exposes
 * its data through the room.RoomInfo interface. roomId, roomAnchorName, roomCover,
 * roomVerticalCover, roomTitle and getJumpUrl return the matching fields, with the cover taken
 * from room_src. The hot value, corner text and recommended category are always null, the category
 * info is always empty, and the vertical cover flag is always false. The jump type is derived from
 * nrt and isVertical.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import room.RoomInfo;

public class LiveHistoryBean implements Serializable, RoomInfo {

    public static final String STATUS_LIVING = "1";
    /**
     * Compared with isVertical in showRoomJumpType, where "1" marks a vertical stream.
     */
    public static final String LIVE_TYPE_MOBILE = "1";

    @JSONField(name = "room_id")
    public String roomId; //房间号
    @JSONField(name = "room_name")
    public String roomName; //房间名称
    @JSONField(name = "nickname")
    public String nickName; //主播名称
    @JSONField(name = "avatar")
    public String avatar; //主播头像
    @JSONField(name = "fans")
    public String fans; //主播粉丝数量
    @JSONField(name = "show_time")
    public String showTime; //开播时间戳
    @JSONField(name = "lt")
    public String lastTime; //上次播放时间
    @JSONField(name = "status")
    public String status; //主播开播状态
    @JSONField(name = "cate_id")
    public String cateId; // 二级分类ID
    @JSONField(name = "child_id")
    public String childId;
    @JSONField(name = "specific_status")
    public String specificStatus;
    @JSONField(name = "specific_catalog")
    public String specificCatalog;
    @JSONField(name = "vod_quality")
    public String vodQuality;
    @JSONField(name = "vertical_src")
    public String verticalSrc;
    @JSONField(name = "room_src")
    public String roomSrc;
    @JSONField(name = "audioBGIMG")
    public String audioSrc;
    @JSONField(name = "isVertical")
    public String isVertical; // 是否是竖屏直播 0.横屏 1.竖屏
    @JSONField(name = "online")
    public String online;
    @JSONField(name = "game_url")
    public String gameUrl;
    @JSONField(name = "subject")
    public String subject;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    /**
     * Starts as "0" when the nrt key is missing; showRoomJumpType only treats "1" specially.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";//房间类型

    @JSONField(name = "url")
    public String url;
    @JSONField(name = "owner_uid")
    public String ownerUid;
    @JSONField(name = "oid")
    public String oid;
    @JSONField(name = "ranktype")
    public String rankType;

    @JSONField(name = "game_name")
    public String gameName;
    @JSONField(name = "rid")
    public String rid;
    @JSONField(name = "uc")
    public String uc;
    @JSONField(name = "show_status")
    public String showStatus;

    @Override
    public String getCateInfo() {
        return "";
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public Object getRecCate() {
        return null;
    }

    @Override
    public String roomId() {
        return roomId;
    }

    @Override
    public String roomAnchorName() {
        return nickName;
    }

    @Override
    public String roomCover() {
        return roomSrc;
    }

    @Override
    public String roomHotValue() {
        return null;
    }

    @Override
    public String roomTitle() {
        return roomName;
    }

    @Override
    public String roomVerticalCover() {
        return verticalSrc;
    }

    @Override
    public boolean showVerticalCover() {
        // Always false, so history entries never switch to the vertical cover, even when
        // verticalSrc is set.
        return false;
    }

    @Override
    public String showCornerTxt() {
        return null;
    }

    @Override
    public int showRoomJumpType() {
        // An nrt of "1" gives 3 whatever isVertical says. Otherwise an isVertical of "1" gives 2,
        // and anything else, null included, gives 1. For example, roomType "0" with isVertical "1"
        // gives 2.
        return "1".equals(roomType) ? 3 : LIVE_TYPE_MOBILE.equals(isVertical) ? 2 : 1;
    }

}
