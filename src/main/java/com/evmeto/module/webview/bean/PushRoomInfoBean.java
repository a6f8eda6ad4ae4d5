/*
 * Room details read from JSON. roomType comes from the key nrt and is "0" when that key is absent,
 * and KEY_VERTICAL is the value "1" that marks vertical.
 */
package com.evmeto.module.webview.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PushRoomInfoBean implements Serializable{
    public static final String KEY_VERTICAL = "1";//竖屏

    @JSONField(name = "nrt")
    public String roomType = "0";
    @JSONField(name = "is_vertical")
    public String isVertical;
    @JSONField(name = "vertical_src")
    public String verticalSrc;
    @JSONField(name = "room_src")
    public String roomSrc;
}
