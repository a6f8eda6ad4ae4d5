/*
 * Holds one entry of a main ranking list parsed by fastjson. Several fields are bound to JSON keys
 * with other names: nickname fills name, catagory fills sort, and isVertical fills mobile. The
 * status, is_live and mobile text is turned into boolean checks by exact string comparison.
 */
package com.evmeto.module.rank.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 主榜Bean
 */
public class MainRankBean implements Serializable {
    
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "id")
    public String id;
    
    @JSONField(name = "avatar")
    public String avatar;
    
    @JSONField(name = "level")
    public int level;
    
    @JSONField(name = "nickname")
    public String name;
    
    @JSONField(name = "noble_lvl")
    public String noble_lvl;
    
    /**
     * Filled from the statu key. "2" means uptrend and "1" means downtrend, which is the same text
     * as STATUS_FOLLOWED, so the constant group a caller picks decides how a "1" is read.
     */
    @JSONField(name = "statu")
    public String status;
    
    @JSONField(name = "gx")
    public long gx;
    
    @JSONField(name = "diff")
    public String diff;
    
    @JSONField(name = "catagory")
    public String sort;
    
    @JSONField(name = "ttl")
    public long ttl;
    
    @JSONField(name = "is_live")
    public String is_live;
    
    @JSONField(name = "room_id")
    public String room_id;
    
    @JSONField(name = "title")
    public String title;
    
    /**
     * Has no JSONField annotation; VALUE_FOLLOWED and VALUE_UNFOLLOWED give the texts it is
     * compared with.
     */
    public String followed;
    
    /**
     * Filled from the isVertical key, but isVertical() checks it against "1", whereas HostFansBean
     * checks its own isVertical field against "true".
     */
    @JSONField(name = "isVertical")
    public String mobile;
    
    @JSONField(name = "vertical_src")
    public String vertical_src;
    
    @JSONField(name = "levelIcon")
    public String levelIcon;

    @JSONField(name = "nrt")
    public String roomType="0";
    public static final String VALUE_FOLLOWED = "1";
    public static final String VALUE_UNFOLLOWED = "0";
    public static String STATUS_ERROR = "-1";
    public static String STATUS_UNFOLLOWED = "0";
    public static String STATUS_FOLLOWED = "1";
    public static String STATUS_UP = "2";
    public static String STATUS_DOWN = "1";
    
    public boolean isUptrend() {
        return TextUtils.equals(status, STATUS_UP);
    }
    
    public boolean isDowntrend() {
        return TextUtils.equals(status, STATUS_DOWN);
    }
    
    /**
     * True only for the exact text "true"; a missing is_live key leaves null, which reads as not
     * live.
     */
    public boolean isLive() {
        return TextUtils.equals(is_live, "true");
    }
    
    public boolean isVertical() {
        return TextUtils.equals(mobile, "1");
    }
}
