/*
 * Holds one hot-search entry parsed by fastjson: a keyword, a trend text, a type code kept as a
 * string, and optional room, link and category objects. The TYPE_ and TREND_ constants give the
 * texts that the string fields are compared with.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HotSearchBean implements Serializable {

    /**
     * The type codes are strings, so a comparison must use equals with text such as "1", not a
     * number.
     */
    public static final String TYPE_DEFAULT = "0";

    public static final String TYPE_LIVE = "1";

    public static final String TYPE_UP_CENTER = "2";

    public static final String TYPE_H5 = "3";

    public static final String TYPE_CATEGORY = "4";

    public static final String TREND_UP = "up";

    public static final String TREND_DOWN = "down";

    @JSONField(name = "kw")
    public String keyword;

    @JSONField(name = "trend")
    public String trend;//趋势：up, down

    /**
     * Starts as TYPE_DEFAULT, so an entry without a type key still has a non-null type.
     */
    @JSONField(name = "type")
    public String type = TYPE_DEFAULT;//type: 1-直播间  ,2-UP主 ,3-专题页,4-二级分区

    @JSONField(name = "roominfo")
    public RoomInfo roomInfo;


    @JSONField(name = "link")
    public String link;

    @JSONField(name = "cateInfo")
    public Cate2Bean cate2Bean;

    public static class RoomInfo implements Serializable{

        @JSONField(name = "roomId")
        public String roomId;

        @JSONField(name = "roomSrc")
        public String roomSrc;

        /**
         * Stays "0" when the nrt key is missing.
         */
        @JSONField(name = "nrt")
        public String roomType="0";

        @JSONField(name = "isVertical")
        public String isVertical;
    }
}
