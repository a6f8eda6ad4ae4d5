/*
 * A recommended room parsed by fastjson that also works as a room.RoomInfo. The JSON keys mostly
 * keep camelCase names, but rid maps to roomId. Several fields are not tied to any JSON key name;
 * local ones such as localIsBigDataRec and localShowVerticalCover change what getCateInfo and
 * showVerticalCover return.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import room.RoomInfo;

public class LiveRecRoom implements Serializable, RoomInfo {

    @JSONField(name = "rid")
    public String roomId; //房间ID
    @JSONField(name = "roomName")
    public String roomName; //房间名称
    @JSONField(name = "roomSrc")
    public String roomSrc; //房间封面
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "nickname")
    public String nickName; //昵称
    @JSONField(name = "isLive")
    public String isLive; //状态
    @JSONField(name = "hn")
    public String hn; //热度
    @JSONField(name = "verticalSrc")
    public String verticalSrc;
    @JSONField(name = "isVertical")
    public String isVertical; // 是否是竖屏直播 0.横屏 1.竖屏
    @JSONField(name = "cate1Id")
    public String cate1Id; // 一级分类ID
    @JSONField(name = "cate2Id")
    public String cid2;
    @JSONField(name = "cate3Id")
    public String cid3;

    public String recomType; //推荐类型
    public String rpos; // 推荐位
    public String nrt;
    public int position;

    public String localShowVerticalCover; //竖图
    public boolean isLeftRoom;
    public boolean localIsBigDataRec; //是否是大数据推荐
    public boolean localIsDoted; //是否打点过
    public int localDotPos; // 打点的位置

    public RecCate3Bean localRecCate3Bean;
    @JSONField(name = "cate2Name")
    public String cate2Name;// 分类哟
    @JSONField(name = "liveCity")
    public String liveCity; // 位置
    public String ranktype; // 房间排名

    @Override
    public String getCateInfo() {
        // Returns the category name only for big-data recommendations, and an empty string rather
        // than null otherwise.
        return localIsBigDataRec ? cate2Name : "";
    }

    @Override
    public Object getRecCate() {
        // Returns the attached third-level category, or null if none was set.
        return localRecCate3Bean;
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
        return hn;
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
    public String getJumpUrl() {
        return null;
    }

    @Override
    public boolean showVerticalCover() {
        // A "1" in either localShowVerticalCover or isVertical turns the vertical cover on, but
        // localIsBigDataRec overrides both. For example, isVertical "1" with localIsBigDataRec
        // false gives true, and with it true gives false.
        return ("1".equals(localShowVerticalCover) || "1".equals(isVertical)) && !localIsBigDataRec;
    }

    @Override
    public String showCornerTxt() {
        return null;
    }

    @Override
    public int showRoomJumpType() {
        // An nrt of "1" gives 3; otherwise an isVertical of "1" gives 2; any other value, null
        // included, gives 1.
        return "1".equals(nrt) ? 3 : "1".equals(isVertical) ? 2 : 1;
    }

}
