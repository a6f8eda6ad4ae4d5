/*
 * Holds a room's name and id as strings, parsed by fastjson from the JSON keys of the same names.
 */
package com.evmeto.room.report.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RoomTitleBean implements Serializable {


    @JSONField(name = "room_name")
    public String room_name;

    @JSONField(name = "room_id")
    public String room_id;
}
