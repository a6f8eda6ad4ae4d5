/*
 * Holds a user's profile and permission fields as filled by its injector, and answers role checks
 * from them. rg and pg carry coded permission groups that are compared against the RG_ and PG_
 * constants. The other fields are plain strings; some are read under wire keys set by @AliasKey,
 * and a few get defaults from @DefaultValue.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

@InjectPelsaTia
public class UserInfoBean extends PelsaTiaObject {

    /**
     * 主播权限
     */
    public static final String RG_ANCHOR = "5";
    /**
     * 房管权限1
     */
    public static final String RG_ROOM_MANAGER = "2";
    /**
     * 房管权限2
     */
    public static final String RG_ROOM_MANAGER2 = "4";
    /**
     * 超管权限
     */
    public static final String PG_SUPER_MANAGER = "5";

    @AliasKey("id")
    public String uid;
    public String name;
    @AliasKey("nick")
    public String nickName;
    /**
     * 权限分组
     */
    @DefaultValue("1")
    public String rg;
    public String bg;
    @DefaultValue("1")
    public String pg;
    public String rt;
    public String weight;
    @AliasKey("strength")
    public String strength;
    public String ps;
    @DefaultValue("0")
    public String gt;
    public String level;
    @AliasKey("m_deserve_lev")
    public String dlv = "";
    @AliasKey("cq_cnt")
    public String dc = "";

    @AliasKey("best_dlev")
    public String bestDlv = "";

    public String cid = "";
    public String ic = "";
    @DefaultValue("0")
    public String ct = "";
    public String ol = "";
    public String sahf = "";
    public String content;

    public String cps_id;

    /**
     * The injector does not assign medalLev, so an injected bean keeps the "" initializer, and
     * toString does not print it.
     */
    public String medalLev = "";

    /**
     * True only when rg equals "5"; with rg null, TextUtils.equals returns false.
     */
    public boolean isAnchor() {
        return TextUtils.equals(rg, RG_ANCHOR);
    }

    /**
     * Either room-manager code counts: rg "2" or "4" gives true, while "5" (anchor) gives false,
     * so this check does not report an anchor as a room admin.
     */
    public boolean isRoomAdmin() {
        return TextUtils.equals(rg, RG_ROOM_MANAGER) || TextUtils.equals(rg, RG_ROOM_MANAGER2);
    }

    /**
     * Checks pg, not rg, against "5": with pg "5" and rg "1" the user is a super admin even though
     * isAnchor is false.
     */
    public boolean isSuperAdmin() {
        return TextUtils.equals(pg, PG_SUPER_MANAGER);
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", rg='" + rg + '\'' +
                ", bg='" + bg + '\'' +
                ", pg='" + pg + '\'' +
                ", rt='" + rt + '\'' +
                ", weight='" + weight + '\'' +
                ", strength='" + strength + '\'' +
                ", cps_id='" + cps_id + '\'' +
                ", ps='" + ps + '\'' +
                ", gt='" + gt + '\'' +
                ", level='" + level + '\'' +
                ", dlv='" + dlv + '\'' +
                ", dc='" + dc + '\'' +
                ", bestDlv='" + bestDlv + '\'' +
                ", cid='" + cid + '\'' +
                ", ic='" + ic + '\'' +
                ", ct='" + ct + '\'' +
                '}';
    }
}
