/*
 * Describes a live room as returned in JSON: anchor details, category ids, a gift list and danmu
 * servers, plus a few client-side fields the server does not send. Flag-like values stay strings
 * and are turned into booleans by helper methods. getRoomShowId combines roomId and vipId to
 * choose the room number shown to users.
 */
package com.evmeto.module.liveplayer.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 直播间数据信息，用来呈现主播相关信息的bean
 */
public class RoomInfoBean implements Serializable {

    public static final String SHOW_TYPE_VIDEO_RECYCLE = "3";
    public static final String STATUS_OPEN = "1";      // 开播
    public static final String STATUS_CLOSE = "2";     // 关播

    @JSONField(name = "servers")
    public RoomDanmuInfo roomDanmuInfo;

    public RoomTaskConfBean roomTaskConf;//互动任务配置

    @JSONField(name = "nickname")
    public String nickname;        //昵称
    @JSONField(name = "room_id")
    public String roomId;        //房间号
    @JSONField(name = "cid1")
    public String cid1;        //分类id1
    @JSONField(name = "cate2_name")
    public String cate2Name;
    @JSONField(name = "up_id")
    public String upid; //主播id


    @JSONField(name = "cid2")
    public String cid2;        //分类id2
    /**
     * Defaults to "0" when the nrt key is absent, unlike most fields here, which stay null.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";  //房间类型
    @JSONField(name = "room_name")
    public String roomName;    //房间名
    @JSONField(name = "cid3")
    public String cid3;        //分类id
    @JSONField(name = "owner_uid")
    public String ownerUid;        //当前房间的主播uid
    @JSONField(name = "show_status")
    public String showStatus;    //1为正在开播,2休息中
    @JSONField(name = "fans_award")
    public FansAwardBean fansAwardBean;// 粉丝牌头衔
    @JSONField(name = "owner_avatar")
    public String ownerAvatar;        //主播头像
    @JSONField(name = "anchor_city")
    public String anchorCity;        //主播所在城市
    @JSONField(name = "room_src")
    public String roomSrc;        //房间图像路径
    @JSONField(name = "audioBGIMG")
    public String audioSrc;        //音频直播背景图
    @JSONField(name = "biz_cooperation_url")
    public String bizCooperationUrl;
    @JSONField(name = "is_vertical")
    public String isVertical;//是否为竖屏房间 1：是
    @JSONField(name = "vertical_src")
    public String verticalSrc;//竖屏房间封面

    @JSONField(name = "show_details")
    public String showDetails;//预告信息
    @JSONField(name = "show_time")
    public String showTime;
    @JSONField(name = "st")
    public String showType; //直播间预告类型

    /**
     * 展示用的房间号，有靓号时优先使用靓号
     */
    public String getRoomShowId() {
        // An empty roomId returns "" even when a vipId is present. Otherwise a positive vipId
        // wins: roomId "100" with vipId "888" shows "888", while vipId "0" falls back to "100".
        if (!TextUtils.isEmpty(roomId)) {
            if (hasVipId()) {
                return vipId;
            }
            return roomId;
        }
        return "";
    }

    @JSONField(name = "vod_quality")
    public String vodQuality;        //点播源

    @JSONField(name = "ban_display")
    public String banDisplay; //手机应用层用来显示禁播关播的接口

    @JSONField(name = "room_dm_delay")
    public String roomDmDelay; //房间弹幕延迟

    @JSONField(name = "idx")
    public String hitIndex; //打榜序号
    @JSONField(name = "hitTitle")
    public String hitTitle; //打榜

    @JSONField(name = "hitIcon")
    public String hitIcon; //打榜icon

    @JSONField(name = "h5_event_url")
    public String h5EventUrl; //h5活动题

    @JSONField(name = "wzpws")
    public String wzpws; //马甲弹幕服务器


    @JSONField(name = "gtid")
    public String giftDataId; //后台标识，用来区分礼物内容是否有更新

    @JSONField(name = "isContest")
    public String isContest;

    @JSONField(name = "gift")
    public List<GiftBean> gifts; //礼物列表
    @JSONField(name = "credit_is_white")
    public String creditIsWhite;  //白名单用户, 不走积分判断，直接开放弹幕 拉流 化妆间
    @JSONField(name = "credit_illegal")
    public String creditIllegal;  //违规用户, 此用户不允许使用 禁言 永久禁言 解除禁言
    @JSONField(name = "credit_low")        //用户积分不足
    public String creditLow;
    @JSONField(name = "credit_cur")        // 用户当前积分
    public String creditCur;

    @JSONField(name = "vipId")
    public String vipId; // 靓号

    /**
     * These two flags and the fields below have no JSONField annotation; the booleans start false.
     */
    public boolean isInFansDay;
    public boolean isInFansDayWarm;

    /***************************** 端上自己的数据 ***************************************/
    public String owerWeight = "";
    /**
     * online and fans start as empty strings rather than null.
     */
    public String online = "";

    public boolean isRevDanmuEnable;      //特殊礼物开关,true需要调用API获取特殊礼物信息，false 不需要(此字段不是由接口返回)
    public String fans = "";

    /**
     * 是否是此房间主人的房间
     */
    public boolean isOwnerRoom(String uid) {
        // Returns false when ownerUid is null, even if uid is also null. Otherwise it is a plain
        // case-sensitive equals, so "123" and " 123" differ.
        if (ownerUid != null && ownerUid.equals(uid)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVertical() {
        // Only the exact text "1" counts as vertical. The method and the String field share a name
        // without conflict because Java keeps fields and methods apart.
        return TextUtils.equals(isVertical, "1");
    }

    /**
     * These accessors read and write the public isContest field directly, with no conversion.
     */
    public void setIsContest(String isContest) {
        this.isContest = isContest;
    }

    public String getIsContest() {
        return isContest;
    }

    /**
     * 指定房间号是否为vip靓号
     */
    public boolean hasVipId() {
        // A null or empty vipId is not a vip number. Otherwise it must convert to a long above
        // zero: "888" gives true, "0" gives false.
        if (TextUtils.isEmpty(vipId)) {
            return false;
        }
        return NumberUtils.toLong(vipId) > 0;
    }
}
