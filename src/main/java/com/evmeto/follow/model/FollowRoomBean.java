/*
 * A followed room parsed by fastjson and presented through RoomInfo. Most string fields default to
 * "", so absent keys read as empty; showStatus, roomName2, isOutLive, outLiveType and hotNum stay
 * null instead. roomTitle falls back to the "name" key when room_name is empty. showCornerTxt
 * gives a live label only for status "1". showRoomJumpType chooses among three jump types from nrt
 * and is_vertical.
 */
package com.evmeto.follow.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.follow.R;

import app.util.ResourceUtils;

import java.io.Serializable;

import room.RoomInfo;

public class FollowRoomBean implements Serializable, RoomInfo {
    /**
     * Value showCornerTxt compares against showStatus to decide whether the live label appears.
     */
    public static String SHOW_STATUS_LIVING = "1"; // 直播中

    @JSONField(name = "room_id")
    public String id = "";
    @JSONField(name = "room_name")
    public String roomName = "";
    @JSONField(name = "up_id")
    public String upId = "";
    @JSONField(name = "owner_uid")
    public String authorId = "";
    @JSONField(name = "author_avatar")
    public String authorAvatar = "";
    @JSONField(name = "author_city")
    public String authorCity = "";
    @JSONField(name = "nickname")
    public String nickname = "";
    @JSONField(name = "cid2")
    public String cid2 = "";
    @JSONField(name = "cate2_name")
    public String cate2Name = "";
    @JSONField(name = "room_src")
    public String roomSrc = "";

    @JSONField(name = "vertical_src")
    public String roomVerticalSrc = "";

    @JSONField(name = "is_vertical")
    public String isVertical = "";

    @JSONField(name = "show_status")
    public String showStatus;
    @JSONField(name = "online_num")
    public String onlineNum = "";
    /**
     * Bound to the "name" key and read by roomTitle only when roomName is null or empty.
     */
    @JSONField(name = "name")
    public String roomName2;
    @JSONField(name = "avatar")
    public String avatar = "";
    @JSONField(name = "close_notice")
    public String closeNotice = "";

    @JSONField(name = "is_out_live")
    public String isOutLive;
    @JSONField(name = "rmf3")
    public int rmf3;
    @JSONField(name = "out_live_type")
    public String outLiveType;
    @JSONField(name = "has_video")
    public int hasVideo;
    @JSONField(name = "hn")
    public String hotNum;
    @JSONField(name = "nrt")
    public String roomType = "";

    public boolean isLeftRoom;

    @Override
    public String roomId() {
        return id;
    }

    @Override
    public String roomTitle() {
        // TextUtils.isEmpty is true for null or "": room_name "" with name "abc" gives "abc". When
        // both are empty the result is roomName2, which may be null.
        return TextUtils.isEmpty(roomName) ? roomName2 : roomName;
    }

    @Override
    public String showCornerTxt() {
        if(SHOW_STATUS_LIVING.equals(showStatus)){
            // The label comes from string resources through ResourceUtils. Any other status,
            // including null, yields no corner text.
            return ResourceUtils.getString(R.string.m_sdk_list_live);
        }
        return null;
    }

    @Override
    public String roomVerticalCover() {
        // Returns vertical_src, while roomCover returns room_src; showVerticalCover still reports
        // false.
        return roomVerticalSrc;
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
        return hotNum;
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
        // roomType defaults to "", so a missing nrt reaches the vertical check and gives 1 unless
        // is_vertical is "1", which gives 2; nrt "1" always gives 3.
        if("1".equals(roomType)){
            return 3;
        }
        return "1".equals(isVertical) ? 2 : 1;
    }

    @Override
    public String getJumpUrl() {
        return null;
    }
}
