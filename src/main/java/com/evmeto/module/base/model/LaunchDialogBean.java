/*
 * Launch dialog data deserialized by fastjson, holding a jump target with its type, a picture and
 * room stream sources. Two string flags, audio room and vertical room, are turned into booleans
 * that are true only for the exact text "1".
 */
package com.evmeto.module.base.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LaunchDialogBean implements Serializable {

    public static final String TYPE_ROOM = "1";
    public static final String TYPE_WELCOME_TO = "2";
    public static final String TYPE_URL = "3";

    @JSONField(name = "jumpTo")
    public String jumpTo;

    @JSONField(name = "jumpType")
    public String jumpType;

    /**
     * The short JSON key nrt is read into isAudioRoomStr; isAudioRoom reads it, so a null or
     * absent value counts as not an audio room.
     */
    @JSONField(name = "nrt")
    public String isAudioRoomStr;

    /**
     * 该房间是否是语音房间，1是
     */
    public boolean isAudioRoom() {
        return TextUtils.equals(isAudioRoomStr, "1");
    }

    @JSONField(name = "pic")
    public String picture;

    @JSONField(name = "room_src")
    public String roomSrc;

    /**
     * 是否是竖屏房间：1是
     */
    @JSONField(name = "isVertical")
    public String isVerticalStr;
    /**
     * A null isVerticalStr returns false here rather than throwing.
     */
    public boolean isVertical() {
        return TextUtils.equals(isVerticalStr, "1");
    }

    @JSONField(name = "verticalSrc")
    public String verticalSrc;

}
