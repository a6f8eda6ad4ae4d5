/*
 * A recommended anchor entry implementing room.RoomInfo. roomCover and roomVerticalCover both
 * return verticalSrc. The anchor name, title, hot value, corner text and jump URL come back as
 * null, and the vertical cover flag is false.
 */
package com.evmeto.rush.roomlist.model;

import android.text.TextUtils;

import java.io.Serializable;

import room.RoomInfo;

public class RecAnchorBean implements Serializable, RoomInfo {

    public String rid;
    // 1: 直播 0: 未播
    public String isLive; //状态
    public String cate2Id; //二级分类Id
    public String nickname; //昵称
    public String nrt;
    public String followers; //关注数量
    public String pic;
    public String isVertical; //竖屏标志
    public String desc;
    public String index;
    public String verticalSrc; //竖屏头像
    public String hn; // 热度

    @Override
    public String roomId() {
        return rid;
    }

    @Override
    public String getCateInfo() {
        return "";
    }

    @Override
    public Object getRecCate() {
        return null;
    }

    @Override
    public String roomAnchorName() {
        return null;
    }

    @Override
    public String roomCover() {
        return verticalSrc;
    }

    @Override
    public String roomHotValue() {
        return null;
    }

    @Override
    public String roomTitle() {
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

    @Override
    public String showCornerTxt() {
        return null;
    }

    @Override
    public String getJumpUrl() {
        return null;
    }

    @Override
    public int showRoomJumpType() {
        // An nrt of "1" gives 3, an isVertical of "1" gives 2, and anything else gives 1.
        return "1".equals(nrt) ? 3 : "1".equals(isVertical) ? 2 : 1;
    }

    /**
     * TextUtils.equals is null-safe, so a missing isLive counts as not live.
     */
    public boolean isLiving(){
        return TextUtils.equals("1",isLive);
    }

}
