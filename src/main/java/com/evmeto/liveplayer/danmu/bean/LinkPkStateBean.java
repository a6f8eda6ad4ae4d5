package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 连麦PK房间状态变化
 */

@InjectPelsaTia
public class LinkPkStateBean extends PelsaTiaObject implements Serializable {
    /**
     * Message type string for this bean. Each field below is filled from the PelsaTia key of the
     * same name.
     */
    public static final String TYPE = "apkt";
    public String arid;
    public String brid;
    public String st;
    /**
     * ai, bi and ui are filled by parsePelsaTia2Obj, not by a plain string read.
     */
    public LinkPkUserInfo ai;
    public LinkPkUserInfo bi;
    public String ac;
    public String bc;
    public String pt;
    public String lt;
    public String rt;
    public String ct;
    public LinkPkUserInfo ui;
    public String bg;
    //当前用户连麦客户端类型，1为PC
    public String aclt;
    //对方用户连麦客户端类型，1为PC
    public String bclt;
    public String punish;

    /**
     * True only when both sides report client type "1". A null or any other value on either side
     * gives false.
     */
    public boolean isPcLinkMic() {
        return TextUtils.equals("1", aclt) && TextUtils.equals("1", bclt);
    }

    @Override
    public String toString() {
        return "LinkPkStateBean{" +
                "arid='" + arid + '\'' +
                ", brid='" + brid + '\'' +
                ", st='" + st + '\'' +
                ", ai=" + ai +
                ", bi=" + bi +
                ", ac='" + ac + '\'' +
                ", bc='" + bc + '\'' +
                ", pt='" + pt + '\'' +
                ", lt='" + lt + '\'' +
                ", rt='" + rt + '\'' +
                ", ct='" + ct + '\'' +
                ", ui=" + ui +
                ", bg='" + bg + '\'' +
                ", aclt='" + aclt + '\'' +
                ", bclt='" + bclt + '\'' +
                ", punish='" + punish + '\'' +
                '}';
    }
}
