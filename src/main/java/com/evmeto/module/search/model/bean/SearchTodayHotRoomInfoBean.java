/*
 * Holds room id, cover, orientation flag and room type for a hot entry that points to a live room.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * @Desc 今日热门
 */
public class SearchTodayHotRoomInfoBean implements Serializable {
    public static final long serialVersionUID = 8580643570447956204L;
    public String roomId;
    public String roomSrc;
    public String isVertical;
    /**
     * Read from the "nrt" key, and stays "0" when that key is absent.
     */
    @JSONField(name = "nrt")
    public String roomType ="0";

}
