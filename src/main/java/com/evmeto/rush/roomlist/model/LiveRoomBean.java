/*
 * A room list response. Each entry is the nested RoomInfo, which maps snake_case JSON keys to
 * fields and implements the separate room.RoomInfo interface. That interface is written fully
 * qualified because the nested class has the same simple name.
 */
package com.evmeto.rush.roomlist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LiveRoomBean implements Serializable {

    public List<RoomInfo> list; //房间列表

    public static class RoomInfo implements Serializable, room.RoomInfo {
        @JSONField(name = "room_id")
        public String roomID; //房间ID
        @JSONField(name = "room_name")
        public String roomName; //房间名称
        @JSONField(name = "room_src")
        public String roomCover; //房间封面
        @JSONField(name = "nickname")
        public String nickname; //昵称
        @JSONField(name = "cate2_name")
        public String cid2Name; //二级分类名称
        @JSONField(name = "client_sys")
        public String clientSys;
        @JSONField(name = "cate_id")
        public String cid2;
        @JSONField(name = "nrt")
        public String roomType;
        @JSONField(name = "jump_url")
        public String jumpUrl;
        @JSONField(name = "hn")
        public String hotNum;

        @JSONField(name = "online_num")
        public String onlineNum;

        @JSONField(name = "vertical_src")
        public String verticalRoomCover;
        /**
         * Not tied to a JSON key name; showVerticalCover returns it directly.
         */
        public boolean localShowVerticalCover;

        @JSONField(name = "anchor_city")
        public String locCity;
        /**
         * Two vertical flags come from different keys, isVertical and is_vertical, and
         * showRoomJumpType chooses between them.
         */
        @JSONField(name = "isVertical")
        public String isVerticalNear;
        @JSONField(name = "is_vertical")
        public String isVerticalNormal;
        @JSONField(name = "distance")
        public String distance;

        public boolean isNear;

        @Override
        public String getCateInfo() {
            return "";
        }

        @Override
        public Object getRecCate() {
            return null;
        }

        @Override
        public String roomId() {
            return roomID;
        }

        @Override
        public String roomAnchorName() {
            return nickname;
        }

        @Override
        public String roomCover() {
            return roomCover;
        }

        @Override
        public String roomHotValue() {
            return hotNum;
        }

        @Override
        public String roomTitle() {
            return roomName;
        }

        @Override
        public String roomVerticalCover() {
            return verticalRoomCover;
        }

        @Override
        public boolean showVerticalCover() {
            return localShowVerticalCover;
        }

        @Override
        public String showCornerTxt() {
            return null;
        }

        @Override
        public String getJumpUrl() {
            return jumpUrl;
        }

        @Override
        public int showRoomJumpType() {
            // An nrt of "1" gives 3. Otherwise the first non-empty value of is_vertical, then
            // isVertical, is used, falling back to "0", and only "1" gives 2. For example, an
            // empty is_vertical with isVertical "1" gives 2; both empty gives 1.
            return "1".equals(roomType) ? 3 : "1".equals(!TextUtils.isEmpty(isVerticalNormal) ? isVerticalNormal : (!TextUtils.isEmpty(isVerticalNear) ? isVerticalNear : "0")) ? 2 : 1;
        }
    }
}
