/*
 * Describes one recommended room shown alongside search results, with its room, anchor and
 * category data held as plain strings.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * @Desc 搜索相关猜你喜欢bean
 */
public class SearchRecFavorBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after fields change.
     */
    public static final long serialVersionUID = 4641733976765576363L;

    public static final String TYPE_PHONE = "1";
    public static final String TYPE_COMPUTER = "2";

    /**
     * Unannotated fields are matched to JSON keys of the same name, so counts such as followNum
     * and online also arrive as text.
     */
    public String type;
    public String roomId;
    public String roomName;
    public String nickname;
    public String anchorId;
    public String roomSrc;
    public String cate2Name;
    public String followNum;
    public String avatar;
    public String online;
    public String city;
    public String clientSys;
    public String ranktype;
    public String cate2Id;
    public String recomType;
    public String anchorLevel;
    /**
     * Stays "0" when the "nrt" key is missing.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";
    public String verticalSrc ;
    public String isVertical ;
    public String rpos ;
    public String isLive ;
    public String hn ;
}
