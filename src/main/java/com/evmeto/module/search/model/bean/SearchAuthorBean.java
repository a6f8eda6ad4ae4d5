/*
 * Holds one author result from search, parsed by fastjson. The flags follow, isVertical and isLive
 * are ints, while noRed, isOutLive and outLiveType stay strings, and roomType defaults to "0".
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SearchAuthorBean implements Serializable {
    /**
     * LIVE_TYPE_MOBILE and STATUS_LIVING are both int 1, the same type as the int fields
     * isVertical and isLive.
     */
    public static final int LIVE_TYPE_MOBILE = 1;
    public static final int STATUS_LIVING = 1;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "room_id")
    public String roomId = null;

    @JSONField(name = "nickname")
    public String nickName = null;

    // 房间名称
    @JSONField(name = "room_name")
    public String roomName = null;

    @JSONField(name = "roomSrc")
    public String roomSrc = null;

    /**
     * These primitive ints read as 0 when their keys are absent, so a missing key cannot be told
     * apart from an explicit 0.
     */
    @JSONField(name = "follow")
    public int follow;

    @JSONField(name = "popularity")
    public int popularity;

    @JSONField(name = "isVertical")
    public int isVertical;

    @JSONField(name = "verticalSrc")
    public String verticalSrc;

    public String hn;

    //未开播
    @JSONField(name = "cateName")
    public String cateName = null;  //未开播状态分区名

    //已开播
    @JSONField(name = "isLive")
    public int isLive;  //1，正在开播；0，未开播

    @JSONField(name = "icon")
    public String icon = null;  //直接游戏名，可选，没有不显示

    //是否有小红点
    @JSONField(name = "noRed")
    public String noRed = null;  //是否有小红点

    @JSONField(name = "isOutLive")
    public String isOutLive;

    @JSONField(name = "outLiveType")
    public String outLiveType;

    @JSONField(name = "jumpUrl")
    public String jumpUrl;

    /**
     * Has no JSONField annotation and starts as false.
     */
    public boolean isAdded;

    @JSONField(name = "nrt")
    public String roomType="0";
    
}
