/*
 * Holds a list of live rooms. Each room is a RoomInfo that is filled through fastjson-bound fields
 * and answers the room.RoomInfo interface from them. Most interface methods return a stored field;
 * showVerticalCover returns a flag set in code, and showRoomJumpType derives a number from
 * roomType and the two vertical flags.
 */
package com.evmeto.module.search.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LiveRoomBean implements Serializable {


    public List<RoomInfo> list;


    public static class RoomInfo implements Serializable,room.RoomInfo{

        @JSONField(name = "room_id")
        public String roomID;

        @JSONField(name = "room_src")
        public String roomCover;

        @JSONField(name = "vertical_src")
        public String verticalRoomCover;

        @JSONField(name = "jump_url")
        public String jumpUrl;

        @JSONField(name = "client_sys")
        public String clientSys;

        @JSONField(name = "nickname")
        public String nickname;

        /**
         * Two keys can carry the vertical flag: isVertical fills isVerticalNear and is_vertical
         * fills isVerticalNormal; showRoomJumpType prefers isVerticalNormal when it is non-empty.
         */
        @JSONField(name = "isVertical")
        public String isVerticalNear;

        @JSONField(name = "is_vertical")
        public String isVerticalNormal;

        public boolean isNear;

        @JSONField(name = "hn")
        public String hotNum;

        @JSONField(name = "room_name")
        public String roomName;

        @JSONField(name = "distance")
        public String distance;

        @JSONField(name = "cate_id")
        public String cid2;

        @JSONField(name = "cate2_name")
        public String cid2Name;

        @JSONField(name = "anchor_city")
        public String locCity;
        @JSONField(name = "nrt")
        public String roomType;

        @JSONField(name = "online_num")
        public String onlineNum;

        /**
         * Not parsed from JSON and the only input to showVerticalCover, so a vertical room does
         * not get a vertical cover unless this flag is set in code.
         */
        public boolean localShowVerticalCover; //是否在本地模拟显示竖屏封面

        @Override
        public boolean showVerticalCover() {//是否显示竖屏封面
            return localShowVerticalCover;
        }

        @Override
        public String roomId() {
            return roomID;
        }

        @Override
        public String roomCover() {
            return roomCover;
        }

        @Override
        public String roomVerticalCover() {
            return verticalRoomCover;
        }

        /**
         * Returns 3 when roomType is "1". Otherwise it picks isVerticalNormal if non-empty, else
         * isVerticalNear if non-empty, else "0", and returns 2 when the pick is "1" and 1
         * otherwise. Example: roomType null, isVerticalNormal "0" and isVerticalNear "1" gives 1,
         * because the non-empty "0" wins; with isVerticalNormal empty it gives 2.
         */
        @Override
        public int showRoomJumpType() {
            if ("1".equals(roomType)) {
                return 3;
            } else {
                return "1".equals(!TextUtils.isEmpty(isVerticalNormal) ? isVerticalNormal : !TextUtils.isEmpty(isVerticalNear) ? isVerticalNear : "0") ? 2 : 1;
            }
        }

        @Override
        public String roomTitle() {
            return roomName;
        }

        @Override
        public String roomHotValue() {
            return hotNum;
        }

        @Override
        public String getJumpUrl() {
            return jumpUrl;
        }

        /**
         * showCornerTxt and getRecCate return null and getCateInfo returns an empty string, so
         * callers get no corner text or category from this bean.
         */
        @Override
        public String showCornerTxt() {
            return null;
        }

        @Override
        public String roomAnchorName() {
            return nickname;
        }

        @Override
        public Object getRecCate() {
            return null;
        }

        @Override
        public String getCateInfo() {
            return "";
        }
    }
}
