/*
 * Holds one second-level category parsed by fastjson, mapping snake_case JSON keys onto fields.
 * Every value is kept as a string, including numeric ones such as ids and flags.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReconmmendChildCateBean implements Serializable {
    /**
     * cate2_id : 1
     * cate2_name : 英雄联盟
     * cate2_short_name : LOL
     * push_nearby : 1
     * nrt : 0
     * is_vertical : 1
     */

    @JSONField(name = "cate2_id")
    public String cate2Id;
    @JSONField(name = "cate2_name")
    public String cate2Name;
    @JSONField(name = "cate2_short_name")
    public String cate2ShortName;
    @JSONField(name = "is_vertical")
    public String isVertical;
    @JSONField(name = "push_nearby")
    public String pushNearby;
    /**
     * Read from the square_icon_url key.
     */
    @JSONField(name = "square_icon_url")
    public String cateIconNew;
    @JSONField(name = "icon_url")
    public String iconUrl;
    @JSONField(name = "small_icon_url")
    public String smallIconUrl;
    /**
     * Keeps "0" when the JSON omits nrt, the same value the sample above shows.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";
}
