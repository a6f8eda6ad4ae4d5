/*
 * Describes a user's room with an id, a vertical image source, a vertical flag and a type code.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserCenterRoomBean implements Serializable {

    @JSONField(name = "room_id")
    public String roomId;
    @JSONField(name = "vertical_src")
    public String verticalSrc;
    @JSONField(name = "is_vertical")
    public int isVertical;
    /**
     * Defaults to "0" when nrt is absent from the JSON.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";

}
