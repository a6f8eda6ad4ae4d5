/*
 * Holds the exact-ID match returned by a search, filled by fastjson from the JSON keys named in
 * each annotation, with status constants for comparing against isLive and isVertical.
 */
package com.evmeto.module.search.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;

import java.io.Serializable;

/**
 * @Desc IDMatch bean
 */
public class SearchMatchBean implements Serializable {
    public static final int LIVE_TYPE_MOBILE = 1; //手机直播类型
    public static final int STATUS_LIVING = 1; //直播中
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    @JSONField(name = "room_id")
    public String roomId = null;
    @JSONField(name = "nickname")
    public String nickname = null;
    @JSONField(name = "room_name")
    public String roomName = null;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "roomSrc")
    public String roomSrc = null;
    @JSONField(name = "follow")
    public int follow;
    @JSONField(name = "cateName")
    public String cateName = null;
    @JSONField(name = "isLive")
    public int isLive;       //0 离线 1 直播
    @JSONField(name = "popularity")
    public int popularity;
    @JSONField(name = "icon")
    public String icon = null;
    @JSONField(name = "isVertical")
    public int isVertical;//手机直播标记
    @JSONField(name = "verticalSrc")
    public String verticalSrc;//手机直播封面图
    /**
     * Without an annotation, fastjson fills this from a JSON key with the same name, "hn".
     */
    public String hn;
    @JSONField(name = "noRed")
    public String noRed = null;//红点标记
    @JSONField(name = "vipId")
    public String vipId;//大于0时视为有vipId
    /**
     * Read from the "nrt" key, and stays "0" when the response leaves that key out.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";
    @JSONField(name = "isOutLive")
    public String isOutLive;//是否出圈直播
    @JSONField(name = "outLiveType")
    public String outLiveType;//出圈直播类型

    /**
     * A null or empty vipId returns false before any parsing happens. Otherwise the value is
     * parsed with NumberUtils.toLong, and only a result greater than zero counts as having a VIP
     * id.
     */
    public boolean hasVipId() {
        if (TextUtils.isEmpty(vipId)) {
            return false;
        }
        return NumberUtils.toLong(vipId) > 0;
    }

}
