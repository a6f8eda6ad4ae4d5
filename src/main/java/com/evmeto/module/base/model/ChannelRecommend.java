/*
 * Serializable model filled by fastjson from a category recommendation payload; its two string
 * flags are exposed as booleans that are true only when the text equals "1".
 */
package com.evmeto.module.base.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChannelRecommend implements Serializable {

    public static final String SHOW = "1";

    @JSONField(name = "cate2Id")
    public String cate2Id;

    /**
     * The JSON keys prizeTitle and prizeImg are bound to differently named fields, so renaming
     * these Java fields does not change the keys they read.
     */
    @JSONField(name = "prizeTitle")
    public String message;

    @JSONField(name = "prizeImg")
    public String widgetIcon;

    @JSONField(name = "cate2Name")
    public String cate2Name;

    @JSONField(name = "showWindow")
    public String showWindow;

    /**
     * 判断参数showWindow是不是"1"
     */
    public boolean isShowWindow() {
        // TextUtils.equals is null-safe: a missing showWindow gives false, and so do "01" or " 1",
        // since only exactly "1" matches.
        return TextUtils.equals(showWindow, SHOW);
    }

    /**
     * 是否竖屏：1是
     */
    @JSONField(name = "isVertical")
    public String isVertical;

    public boolean isVertical() {
        return TextUtils.equals(isVertical, "1");
    }
}
