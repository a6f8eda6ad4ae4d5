/*
 * Holds a live room's account and status data as strings: the account name, room group, illegal
 * flag with its warning text and time, the current time, a union-login flag and a level. PelsaTia
 * injection fills it using the AliasKey names, so JSON key "ill_ts" lands in illegal_timestamp.
 * Every field except level starts as "", so a fresh bean has empty strings for them rather than
 * nulls. toString prints all ten fields.
 */
package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class RoomBean extends PelsaTiaObject implements Serializable {
    /**
     * 房间账号名称
     */
    @AliasKey(value = "username")
    public String useName = "";
    /**
     * 房间组命
     */
    @AliasKey(value = "roomgroup")
    public String roomGroup = "";

    /**
     * No AliasKey, so the injector reads this under the key "pg".
     */
    public String pg = "";

    /**
     * 非法房间的标志
     */
    public String is_illegal = "";

    /**
     * 房间的警告内容
     */
    @AliasKey(value = "ill_ct")
    @DefaultValue("")
    public String illegal_warning_content = "";

    /**
     * 显示该警告的时间
     */
    @AliasKey(value = "ill_ts")
    public String illegal_timestamp = "";

    /**
     * 当前的时间
     */
    public String now = "";

    /**
     * Read under the key "npv", its own field name.
     */
    public String npv = "";

    /**
     * Both the initializer and DefaultValue give "", so the field is empty rather than null when
     * nothing sets it.
     */
    @DefaultValue(value = "")
    //是否是联运房间
    public String is_union_login = "";

    //房间等级
    public String level;

    public String getIllegal_timestamp() {
        return illegal_timestamp;
    }

    public void setIllegal_timestamp(String illegal_timestamp) {
        this.illegal_timestamp = illegal_timestamp;
    }

    public String getIllegal_warning_content() {
        return illegal_warning_content;
    }

    public void setIllegal_warning_content(String illegal_warning_content) {
        this.illegal_warning_content = illegal_warning_content;
    }

    public String getIs_illegal() {
        return is_illegal;
    }

    public void setIs_illegal(String is_illegal) {
        this.is_illegal = is_illegal;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getNpv() {
        return npv;
    }

    public void setNpv(String npv) {
        this.npv = npv;
    }

    public String getPg() {
        return pg;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }

    public String getRoomGroup() {
        return roomGroup;
    }

    public void setRoomGroup(String roomGroup) {
        this.roomGroup = roomGroup;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }


    public String getIs_union_login() {
        return is_union_login;
    }

    public void setIs_union_login(String is_union_login) {
        this.is_union_login = is_union_login;
    }

    /**
     * @return 房间当前等级
     */
    public String getLevel() {
        // Returns null unless setLevel was called, because the field has no initializer and the
        // injector never assigns it.
        return level;
    }

    /**
     * 设置房间当前等级
     */
    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // String concatenation prints a null level as the text "null", while the other fields show
        // '' when they are still at their defaults.
        return "RoomBean{" +
                "useName='" + useName + '\'' +
                ", roomGroup='" + roomGroup + '\'' +
                ", pg='" + pg + '\'' +
                ", is_illegal='" + is_illegal + '\'' +
                ", illegal_warning_content='" + illegal_warning_content + '\'' +
                ", illegal_timestamp='" + illegal_timestamp + '\'' +
                ", now='" + now + '\'' +
                ", npv='" + npv + '\'' +
                ", is_union_login='" + is_union_login + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
