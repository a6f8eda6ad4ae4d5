/*
 * Serializable holder for a followed room as fastjson maps it. Each public field is bound to a
 * JSON key by its @JSONField name, so field and key can differ, as with nickName from "nickname"
 * or roomName from "name". Every mapped value is kept as a string.
 */
package com.evmeto.follow.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FollowBean implements Serializable {

    @JSONField(name = "android_alias")
    public String androidAlias;
    @JSONField(name = "android_alias_type")
    public String androidAliasType;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    @JSONField(name = "room_id")
    public String roomId;
    @JSONField(name = "show_status")
    public String showStatus;
    @JSONField(name = "nickname")
    public String nickName;
    @JSONField(name = "online")
    public String online;
    @JSONField(name = "live_status")
    public String liveStatus;
    @JSONField(name = "show_time")
    public String showTime;
    @JSONField(name = "owner_avatar_big")
    public String ownerAvatarBig;
    @JSONField(name = "owner_avatar_small")
    public String ownerAvatarSmall;
    @JSONField(name = "owner_avatar_middle")
    public String ownerAvatarMiddle;

    @JSONField(name = "vertical_src")
    public String vertical_src;
    @JSONField(name = "owner_uid")
    public String ownerUid;
    @JSONField(name = "room_src")
    public String roomSrc;
    @JSONField(name = "remind_status")
    public String remindStatus;
    @JSONField(name = "cate_id")
    public String cateId;

    /**
     * The "nrt" key is read into roomType; when the key is absent the field stays "0" instead of
     * null.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";

    @JSONField(name = "isVertical")
    public String isVertical;

    @JSONField(name = "fans")
    public String fans;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "owner")
    public String owner;

    @JSONField(name = "game_tag_name")
    public String gameTagName;

    @JSONField(name = "game_tag_id")
    public String gameTagId;

    @JSONField(name = "name")
    public String roomName;

    public boolean isCheck = false;
}
