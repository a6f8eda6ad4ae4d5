/*
 * Small-cover room card for the home feed, with content type "4", a cover URL, extra pics and
 * local-only follow and font state. Through FollowableRoom, shared follow code reads the room id,
 * flips isLocalFollowed, replaces followers and localFollowerStr, and attaches a Typeface tied to
 * index.
 */
package com.evmeto.rush.roomlist.model.home;

import android.graphics.Typeface;

import ee.ContentType;
import ee.FollowableRoom;

import java.io.Serializable;
import java.util.List;

public class HomeSmallCoverData implements Serializable,ContentType, FollowableRoom{
    public static final String FROM_BD = "bd";//表示来自大数据推荐
    public static final String FROM_CONFIG = "op";//表示来自运营配置
    public String index;
    public String from;
    public String rid;
    public String nickname;
    public String avatar;
    public String desc;
    public String cate2Id;
    public String nrt;
    public String isVertical;
    public String followers;//关注数
    public String src;//封面图URL
    public List<String> pics;

    //--------不需要服务器给的字段----------
    public String localFollowerStr;
    public boolean isLocalFollowed;
    public Typeface localTypeFace;

    @Override
    public String getType() {
        return "4";
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    /**
     * The field index serves as the font hash id; updateHashId rewrites that same field, so the
     * two always stay in step.
     */
    @Override
    public String getTtfHashId() {
        return index;
    }

    @Override
    public boolean localStateIsFollowed() {
        return isLocalFollowed;
    }

    @Override
    public void setLocalFollowed(boolean followState) {
        isLocalFollowed = followState;
    }

    /**
     * Replaces followers with the given string; localFollowerStr changes only through
     * updateLocalFollowStr.
     */
    @Override
    public void updateFollows(String origin) {
        followers = origin;
    }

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
}
