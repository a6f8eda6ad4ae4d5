/*
 * Paged follow list: the "total" string, empty by default, and "room_list" parsed into
 * FollowRoomBean items, null when absent.
 */
package com.evmeto.follow.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FollowCombineBean implements Serializable{
    @JSONField(name = "total")
    public String total = "";
    @JSONField(name = "room_list")
    public List<FollowRoomBean> roomList = null;
}
