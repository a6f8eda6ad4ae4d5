/*
 * fastjson bean mapping room type (default "0"), the vertical flag and the landscape and vertical
 * stream sources from the nrt, is_vertical, room_src and vertical_src keys.
 */
package com.evmeto.module.bridge.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RoomInfoBean implements Serializable{

    public static final String KEY_VERTICAL = "1";
    @JSONField(name = "nrt")
    public String roomType = "0"; //房间类型

    @JSONField(name = "is_vertical")
    public String isVertical; //是否是竖屏

    @JSONField(name = "room_src")
    public String roomSrc; //如果是横屏，对应的src

    @JSONField(name = "vertical_src")
    public String verticalSrc; //如果是竖屏，对应的src
}
