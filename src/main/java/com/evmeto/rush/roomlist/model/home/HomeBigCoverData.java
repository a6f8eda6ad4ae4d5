/*
 * Large-cover room card for the home feed, filled from server fields plus local-only follow and
 * font state. The FollowableRoom methods let shared follow code read the room id, set the followed
 * flag, replace the follower count and its display string, and attach a Typeface. The Typeface is
 * keyed by index, which both getTtfHashId and updateHashId use.
 */
package com.evmeto.rush.roomlist.model.home;

import android.graphics.Typeface;

import ee.ContentType;
import ee.FollowableRoom;

import java.io.Serializable;

public class HomeBigCoverData implements Serializable,ContentType, FollowableRoom{
    public static final String FROM_BD = "bd";//表示来自大数据推荐
    public static final String FROM_CONFIG = "op";//表示来自运营配置
    public String src;
    public String index;
    public String from;
    public String rid;
    public String title;
    public String nrt;
    public String nickname;
    public String pic;
    public String avatar;
    public String cate2Id;
    public String cate2Name;
    public String isVertical;
    public String hn;//人气
    public String followers;//关注数

    //--------不需要服务器给的字段----------
    public String localFollowerStr;
    public boolean localIsFollowed;
    public Typeface localTypeFace;

    @Override
    public String getType() {
        return "1";
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    @Override
    public boolean localStateIsFollowed() {
        return localIsFollowed;
    }

    @Override
    public void setLocalFollowed(boolean followState) {
        localIsFollowed = followState;
    }

    /**
     * Overwrites the server follower count with the given string; localFollowerStr changes only
     * through updateLocalFollowStr.
     */
    @Override
    public void updateFollows(String origin) {
        followers = origin;
    }

    /**
     * The field index doubles as the font hash id, so this call changes what getTtfHashId returns.
     */
    @Override
    public void updateHashId(String srcHashId) {
        index = srcHashId;
    }

    @Override
    public void updateLocalFollowStr(String newFollowStr) {
        localFollowerStr = newFollowStr;
    }

    @Override
    public void updateTypeFace(Typeface ttf) {
        localTypeFace = ttf;
    }

    @Override
    public String getTtfHashId() {
        return index;
    }
}
