/*
 * Holds one category result from search, with every value stored as a string. Numeric-looking
 * values such as showNum and pushVerticalScreen therefore need text comparison, for example
 * pushVerticalScreen against SCREEN_VERTICAL. roomType starts at "0".
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 搜索分区bean
 */
public class SearchCateBean implements Serializable {

    public static final String SCREEN_VERTICAL="1";//竖屏

    @JSONField(name = "icon_url")
    public String iconUrl = null;

    /**
     * Reads the square_icon_url_m key, which is separate from the icon_url key behind iconUrl.
     */
    @JSONField(name = "square_icon_url_m")
    public String squareIcon = null;

    @JSONField(name = "shownum")
    public String showNum = null;

    @JSONField(name = "short_name")
    public String shortName = null;

    @JSONField(name = "tag_name")
    public String tagName = null;

    //赛事封面图
    @JSONField(name = "pic_url")
    public String picUrl = null;

    @JSONField(name = "tag_id")
    public String tagId = null;

    //是否有小红点
    @JSONField(name = "noRed")
    public String noRed = null;

    @JSONField(name = "push_vertical_screen")
    public String pushVerticalScreen = null;//0横屏，1竖屏

    @JSONField(name = "nrt")
    public String roomType="0";
}
