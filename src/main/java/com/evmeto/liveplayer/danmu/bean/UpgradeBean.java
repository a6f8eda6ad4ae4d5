/*
 * Carries the "upgrade" message fields: user id, room id, nickname, level, icon and several short
 * coded values. The injector fills them from keys given by the field names or by @AliasKey.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

@InjectPelsaTia
public class UpgradeBean extends PelsaTiaObject {

    public static final String TYPE = "upgrade";
    /**
     * 用户id
     */
    public String uid = "";

    /**
     * chatroomId
     */
    @AliasKey("rid")
    public String roomId = "";

    /**
     * 昵称
     */
    @AliasKey("nn")
    public String nickname = "";

    public String level = "";

    /**
     * Unlike the other fields it has no initializer, so a bean built directly starts with icon
     * null, which toString prints as "null".
     */
    public String icon;

    /**
     * 权限
     */
    public String rg = "";
    public String pg = "";
    public String gt = "";

    public String sahf = "";

    @Override
    public String toString() {
        return "UpGradeBean{" +
                "uid='" + uid + '\'' +
                ", rid='" + roomId + '\'' +
                ", nn='" + nickname + '\'' +
                ", level='" + level + '\'' +
                ", icon='" + icon + '\'' +
                ", rg='" + rg + '\'' +
                ", pg='" + pg + '\'' +
                ", gt='" + gt + '\'' +
                '}';
    }
}
