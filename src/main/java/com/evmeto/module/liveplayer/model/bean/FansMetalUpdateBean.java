/*
 * Holds one contract update parsed from JSON: an id list, start and end times and a room id as
 * strings, and a zip link with its md5 checksum. The one unannotated field is isExisted.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FansMetalUpdateBean implements Serializable {

    public static final String TYPE_ALL = "all";

    //获取S_ID为空的时候 是获取所有契约信息
    //获取S_ID不为空的时候 是获取对应契约信息
    @JSONField(name = "s_id")
    public List<String> sIds;
    @JSONField(name = "end_time")
    public String endTime;
    @JSONField(name = "start_time")
    public String startTime;
    @JSONField(name = "room_id")
    public String roomId;

    @JSONField(name = "zipUrl")
    public String zipUrl;
    @JSONField(name = "md5")
    public String md5;

    /**
     * Starts false on every new instance, and nothing in this class changes it.
     */
    public boolean isExisted = false;//是否本地已存在
}
