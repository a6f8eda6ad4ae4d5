/*
 * Holds a member-info reply of type "memberinfores" with every value kept as a string that starts
 * empty; isFollowed turns the fl flag into a boolean.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class MemberInfoResBean extends PelsaTiaObject implements Serializable {
    public static final String TYPE = "memberinfores";
    public String silver = "";
    public String gold = "";
    //当前经验
    public String exp = "";
    //用户等级
    public String level = "";
    //用户升级还需经验
    public String up_need = "";
    //用户粉丝数
    public String fans_count = "";
    //fl:1 , 已关注 fl:0 ,未关注
    public String fl = "";
    //cm:1,  可发送弹幕  cm:0 ,不可发送弹幕
    public static final String SPEAK_ONLY_FANS_UNABLE = "0";
    /**
     * Holds the raw cm flag; the constant above names its "0" value, and nothing here converts it.
     */
    public String cm = "";

    //是否已经关注这个房间
    public boolean isFollowed() {
        // Only an exact "1" counts as followed; "0", empty, null or any other value gives false.
        return TextUtils.equals("1", fl);
    }

    @Override
    public String toString() {
        return "MemberInfoResBean{" +
                "silver='" + silver + '\'' +
                ", gold='" + gold + '\'' +
                ", exp='" + exp + '\'' +
                ", level='" + level + '\'' +
                ", up_need='" + up_need + '\'' +
                ", fans_count='" + fans_count + '\'' +
                ", fl='" + fl + '\'' +
                ", cm='" + cm + '\'' +
                '}';
    }
}
