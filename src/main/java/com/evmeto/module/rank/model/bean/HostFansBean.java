/*
 * Holds one row of a host fan ranking parsed by fastjson, and derives display flags from its
 * string fields by exact text comparison with TextUtils.equals.
 */
package com.evmeto.module.rank.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 主播粉丝榜Bean
 */
public class HostFansBean implements Serializable {
    @JSONField(name = "idx")
    public String idx;
    
    @JSONField(name = "rid")
    public String rid;
    
    @JSONField(name = "catagory")
    public String catagory;
    
    @JSONField(name = "owner_uid")
    public String owner_uid;
    
    @JSONField(name = "totlo_fans_num")
    public String totlo_fans_num;
    
    @JSONField(name = "fans_text")
    public String fans_text;
    
    @JSONField(name = "is_live")
    public String is_live;
    
    @JSONField(name = "anickname")
    public String anickname;
    
    @JSONField(name = "avatar")
    public String avatar;
    
    /**
     * Bound to the JSON key statu; isUptrend and isDowntrend compare it against STATUS_UP and
     * STATUS_DOWN.
     */
    @JSONField(name = "statu")
    public String status;
    
    @JSONField(name = "ttl")
    public String ttl;
    
    @JSONField(name = "title")
    public String title;
    
    @JSONField(name = "week_num")
    public String week_num;
    
    @JSONField(name = "isVertical")
    public String isVertical;
    
    @JSONField(name = "vertical_src")
    public String vertical_src;

    /**
     * Stays "0" when the nrt key is missing, because fastjson only overwrites fields whose keys
     * are present.
     */
    @JSONField(name = "nrt")
    public String roomType="0";
    /**
     * These statics are not final, so isUptrend and isDowntrend compare against whatever they hold
     * at call time. Any other status, including null, makes both return false.
     */
    public static String STATUS_UP = "2";
    public static String STATUS_DOWN = "1";
    
    public boolean isUptrend() {
        return TextUtils.equals(status, STATUS_UP);
    }
    
    public boolean isDowntrend() {
        return TextUtils.equals(status, STATUS_DOWN);
    }
    
    /**
     * Only the exact text "true" counts. Null, "1" or "TRUE" return false, because
     * TextUtils.equals is case-sensitive and null-safe.
     */
    public boolean isVertical() {
        return TextUtils.equals(isVertical, "true");
    }
    
}
