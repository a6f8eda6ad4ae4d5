/*
 * Describes one "today's hot" search entry: a keyword and a type code, plus optional room info,
 * category info or a link.
 */
package com.evmeto.module.search.model.bean;

import java.io.Serializable;

/**
 * @Desc 今日热点搜索数据bean
 */
public class SearchTodayHotBean implements Serializable {
    public static final long serialVersionUID = -7905104577052587863L;
    public static String TYPE_DEFAULT = "0";
    public static String TYPE_LIVE = "1";
    public static String TYPE_UP_CENTER = "2";
    public static String TYPE_H5 = "3";
    public static String TYPE_CATEGORY = "4";

    public String kw;
    /**
     * Defaults to "0", the same value as TYPE_DEFAULT, when the data has no type.
     */
    public String type = "0";
    public SearchTodayHotRoomInfoBean roomInfo;
    public SearchTodayHotCateInfoBean cateInfo;
    public String link;
}
