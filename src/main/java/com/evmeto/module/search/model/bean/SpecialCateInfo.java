/*
 * Describes a featured search category with a title, icon, link type, target url and
 * vertical-cover details. Its link type is compared against the H5 or live-room codes.
 */
package com.evmeto.module.search.model.bean;

import java.io.Serializable;

/**
 * @Desc 搜索重点分类bean
 */
public class SpecialCateInfo implements Serializable {
    public static String LINK_TYPE_H5 = "1";
    public static String LINK_TYPE_LIVE_ROOM = "2";

    public String title;
    public String icon;
    public String type;
    public String url;
    /**
     * Snake_case names match their JSON keys directly, since these fields carry no annotations.
     */
    public String is_vertical;
    public String vertical_src;

    /**
     * Lists every field with its raw value, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "SpecialCateInfo{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", is_vertical='" + is_vertical + '\'' +
                ", vertical_src='" + vertical_src + '\'' +
                '}';
    }
}
