/*
 * Carries one room's listing data, mapped from JSON keys by fastjson annotations, plus a selection
 * flag for list views. The helper methods turn string flags into booleans by exact comparison with
 * "1", and hasVipId parses vipId as a number. Callers should use these helpers rather than compare
 * the raw strings themselves.
 */
package com.evmeto.liveplayer.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;

import java.io.Serializable;

/**
 * 描述：房间信息实体类2
 */
public class RoomBean2 implements Serializable {
    @JSONField(name = "room_id")
    public String   roomId;                     //房间ID
    @JSONField(name = "room_name")
    public String   roomName;                   //房间名称
    @JSONField(name = "owner_uid")
    public String   ownerUid;                   //房间主ID
    @JSONField(name = "author_city")
    public String   authorCity;                 //主播城市
    @JSONField(name = "nickname")
    public String   nickname;                   //主播昵称
    @JSONField(name = "cid2")
    public String   cid2;                       //分区ID
    @JSONField(name = "cid2_name")
    public String   cid2Name;                   //分区名称
    @JSONField(name = "room_src")
    public String   roomSrc;                    //封面图
    @JSONField(name = "vertical_src")
    public String   verticalSrc;                //竖图
    @JSONField(name = "is_vertical")
    public String   isVertical;                 //是否是竖屏的房间(1是)
    @JSONField(name = "nrt")
    public String roomType="0";                //房间类型 (1：音频类型)
    @JSONField(name = "online_num")
    public long     onlineNum;                  //在线人数
    @JSONField(name = "owner_avatar")
    public String   ownerAvatar;                //主播头像url

    @JSONField(name = "vipId")
    public String   vipId;

    @JSONField(name = "audioBGIMG")
    public String   audioSrc;                    //音频大图

    /**
     * Has no JSONField annotation, so it binds to the JSON key hn by its field name.
     */
    public String hn;

    // 标记房间列表项是否被选中
    public boolean isChecked;

    /**
     * 是否是VIP房间
     */
    public boolean hasVipId() {
        // TextUtils.isEmpty covers both null and "", and either one means no VIP id without any
        // parsing.
        if (TextUtils.isEmpty(vipId)) {
            return false;
        }

        // Only a strictly positive parsed id counts: "25" gives true, while "0" or a negative
        // value gives false.
        long id = NumberUtils.parseLong(vipId);
        return id > 0;
    }

    public boolean isAudioRoom(){
        // TextUtils.equals accepts null, so a null roomType gives false instead of throwing; only
        // the exact string "1" marks an audio room.
        return TextUtils.equals(roomType,"1");
    }

    /**
     * 是否是竖屏的房间
     */
    public boolean isVertical() {
        // The field and this method share the name isVertical; only "1" gives true, and any other
        // value or null gives false.
        return TextUtils.equals(isVertical,"1");
    }

    @Override
    public String toString() {
        return "RoomBean2{" +
                "isChecked=" + isChecked +
                ", roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", ownerUid='" + ownerUid + '\'' +
                ", authorCity='" + authorCity + '\'' +
                ", nickname='" + nickname + '\'' +
                ", cid2='" + cid2 + '\'' +
                ", cid2Name='" + cid2Name + '\'' +
                ", roomSrc='" + roomSrc + '\'' +
                ", verticalSrc='" + verticalSrc + '\'' +
                ", isVertical='" + isVertical + '\'' +
                ", onlineNum=" + onlineNum +
                ", ownerAvatar='" + ownerAvatar + '\'' +
                ", hn='" + hn + '\'' +
                '}';
    }
}
