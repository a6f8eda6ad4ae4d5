/*
 * Star anchor entry exposed through the RoomInfo interface so that shared room code can use it.
 * Only the id, the covers and the jump type come from fields. The other RoomInfo getters return
 * null, an empty string or false.
 */
package com.evmeto.rush.roomlist.model.home;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.Serializable;

import room.RoomInfo;

public class HomeStarAnchorData implements Serializable, RoomInfo {

    public String rid;
    public String nickname;
    public String pos;
    public String pic;
    public String isLive;
    public String nrt;
    public String hn;
    public String desc;
    public String cate2Id;
    public String verticalSrc;
    public String isVertical;
    public String index;
    public String followers;//关注数

    //--------不需要服务器给的字段----------
    public Typeface localTypeface;
    public int localDotPos;

    /**
     * Live only when isLive is exactly "1"; null counts as not live.
     */
    public boolean isLiving() {
        return TextUtils.equals("1", isLive);
    }


    /**
     * Both cover getters return verticalSrc, even though showVerticalCover returns false.
     */
    @Override
    public String roomCover() {
        return verticalSrc;
    }

    @Override
    public boolean showVerticalCover() {
        return false;
    }

    @Override
    public String roomVerticalCover() {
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
    public String showCornerTxt() {
        return null;
    }

    /**
     * nrt "1" takes priority and gives 3; otherwise isVertical "1" gives 2, and anything else,
     * including null, gives 1. For example, nrt "0" with isVertical "1" gives 2.
     */
    @Override
    public int showRoomJumpType() {
        return "1".equals(nrt) ? 3 : ("1".equals(isVertical) ? 2 : 1);
    }

    @Override
    public String getJumpUrl() {
        return null;
    }

    @Override
    public String getCateInfo() {
        return "";
    }

    @Override
    public String roomId() {
        return rid;
    }

    @Override
    public String roomAnchorName() {
        return null;
    }

    @Override
    public Object getRecCate() {
        return null;
    }
}
