package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 连麦pk的广播相关信息bean
 */
@InjectPelsaTia
public class LinkPkBroadcastBean extends PelsaTiaObject implements Serializable {
    public final static String TYPE = "apkb";
    public String cmd;//pkvc连麦开始 ，pkvf连麦结束
    public String arid;//主播a的room id
    public String brid;//主播b的room id
    public String ac;//主播a在pk开始时的分数
    public String bc;//主播b在pk开始时的分数
    public String pt;//pk总时长 秒
    public String lt;//pk剩余时长 秒
    public String rt;//pk惩罚剩余时长 秒
    /**
     * ai, bi, ua and ub are filled through parsePelsaTia2Obj, which this class does not override.
     * They stay null unless the inherited method sets them.
     */
    public LinkPkUserInfo ai;//主播a的相关信息
    public LinkPkUserInfo bi;//主播b的相关信息
    public LinkPkUserInfo ua;//A连麦用户链接方信息（对面pk用户）/ B连麦房间的主播
    public LinkPkUserInfo ub;//B连麦用户链接方信息（对面pk用户）/ A连麦房间的主播
    public String trid;//被加时的主播room id
    public String cd;//pk加时次数
    public String aclt;//a的连麦类型(0:移动端连移动端;1:PC端连移动端)
    public String bclt;//b的连麦类型(0:移动端连移动端;1:PC端连移动端)

    public String grid;
    public String punish;// 1 表示平局后，执行惩罚,0表示无惩罚

    /**
     * True only when both sides report "1". A single PC side, or a null type on either side, gives
     * false.
     */
    public boolean isPcLinkMic() {
        return TextUtils.equals("1", aclt) && TextUtils.equals("1", bclt);
    }

    @Override
    public String toString() {
        return "LinkPkBroadcastBean{" +
                "cmd='" + cmd + '\'' +
                ", arid='" + arid + '\'' +
                ", brid='" + brid + '\'' +
                ", ac='" + ac + '\'' +
                ", bc='" + bc + '\'' +
                ", pt='" + pt + '\'' +
                ", lt='" + lt + '\'' +
                ", rt='" + rt + '\'' +
                ", ai=" + ai +
                ", bi=" + bi +
                ", ua=" + ua +
                ", ub=" + ub +
                ", trid='" + trid + '\'' +
                ", cd='" + cd + '\'' +
                ", aclt='" + aclt + '\'' +
                ", bclt='" + bclt + '\'' +
                ", grid='" + grid + '\'' +
                ", punish='" + punish + '\'' +
                '}';
    }
}
