/*
 * Holds one room from search results and adapts it to the RoomInfo interface, so room lists can
 * read its cover, title, anchor, heat and jump type through common methods. Some RoomInfo methods
 * return fixed values: null, an empty string or false.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;
import app.util.StringUtils;

import java.io.Serializable;

import room.RoomInfo;

/**
 * @Desc 主播搜索的数据 bean
 */
public class SearchRoomBean implements Serializable , RoomInfo {
    public static final int STATUS_LIVING = 1; //直播中
    public static final int LIVE_TYPE_MOBILE = 1; //手机直播类型

    @JSONField(name = "room_id")
    public String roomId = null;
    @JSONField(name = "nickname")
    public String nickName = null;//主播名
    @JSONField(name = "room_name")
    public String roomName = null;
    @JSONField(name = "roomSrc")
    public String roomSrc = null;//封面图
    @JSONField(name = "follow")
    public int follow;//关注数
    @JSONField(name = "cateName")
    public String cateName = null;//分类名称
    @JSONField(name = "isLive")
    public int isLive;                                    //0 离线 1 直播
    @JSONField(name = "popularity")
    public int popularity;
    @JSONField(name = "icon")
    public String icon = null;
    @JSONField(name = "isVertical")
    public int isVertical;                            //手机直播标记
    @JSONField(name = "verticalSrc")
    public String verticalSrc;                          //手机直播封面图
    public String hn;
    @JSONField(name = "noRed")
    public String noRed = null;//红点标记
    @JSONField(name = "nrt")
    public String roomType = "0";
    /**
     * Has no JSON annotation, so fastjson only fills it when the response carries a key with this
     * exact name.
     */
    public boolean isLeftRoom;//是否位于栏目左位
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    @JSONField(name = "isOutLive")
    public String isOutLive;//是否出圈直播
    @JSONField(name = "outLiveType")
    public String outLiveType;//出圈直播类型
    /**
     * This is static but not final, so any code can reassign the shared value.
     */
    public static String KEY_NOT_OUT_LIVE = "0";//非出圈直播

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public String roomId() {
        return roomId;
    }

    @Override
    public String roomCover() {
        return roomSrc;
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
    public String roomTitle() {
        // Room names can contain HTML, so the title is converted to plain text on every call
        // rather than stored.
        return StringUtils.htmlToText(roomName);
    }

    @Override
    public String roomAnchorName() {
        return nickName;
    }

    @Override
    public String roomHotValue() {
        // The heat text passes through NumberUtils.nullToEmpty before it is returned.
        return NumberUtils.nullToEmpty(hn);
    }

    @Override
    public String showCornerTxt() {
        return null;
    }

    @Override
    public String roomVerticalCover() {
        return verticalSrc;
    }

    @Override
    public boolean showVerticalCover() {
        return false;
    }

    /**
     * The room type takes precedence over orientation. When roomType is "1" the result is 3,
     * whatever isVertical holds. Otherwise isVertical == 1 gives 2, and anything else gives 1. For
     * example, roomType "0" with isVertical 1 returns 2, and the default roomType "0" with
     * isVertical 0 returns 1.
     */
    @Override
    public int showRoomJumpType() {

        if ("1".equals(roomType)) {
            return 3;
        }

        if (isVertical == 1) {
            return 2;
        }

        return 1;
    }

}
