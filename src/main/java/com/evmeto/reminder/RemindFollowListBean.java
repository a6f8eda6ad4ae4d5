/*
 * Holds one followed room parsed by fastjson, each field taken from the JSON key in its
 * annotation. id, avatar and nick start as empty strings and the other fields as null, so a key
 * missing from the JSON leaves those defaults.
 */
package com.evmeto.reminder;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RemindFollowListBean implements Serializable {

    @JSONField(name = "room_id")
    public String id = "";

    @JSONField(name = "owner_avatar_big")
    public String avatar = "";

    @JSONField(name = "owner")
    public String nick = "";

    @JSONField(name = "remind_status")
    public String launchRemind;

    @JSONField(name = "game_tag_name")
    public String gameName;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "fans")
    public String fans;

    @JSONField(name = "nrt")
    public String nrt;

    @JSONField(name = "isVertical")
    public String isVertical;

    /**
     * TextUtils.equals accepts null, so a missing remind_status reads as off. Only the exact
     * string 1 counts as on.
     */
    public boolean isRemindOn(){
        return TextUtils.equals(launchRemind, "1");
    }

}
