/*
 * Holds one chat message of type "chatmessage", mostly as strings the generated injector copies
 * in, plus two values decoded from escaped text: the user info under "sui" and the effect list
 * under "el". Both decoders turn "@S" into "/" and "@A" into "@", split records on "//" and
 * key-value parts on "/", and read the parts through getKVMap. The getters turn raw strings into
 * display values: a color from col, a noble level from nl, and flags that match "1".
 */
package com.evmeto.liveplayer.danmu.bean;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.annotation.IsListData;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 弹幕信息
 */

@InjectPelsaTia
public class DanmukuBean extends PelsaTiaObject implements Serializable {

    public final static String TYPE = "chatmessage";
    public final static String TYPE_NORMAL_DANMU = "0";// 普通弹幕
    public final static String TYPE_FANS_DANMU = "1";// 粉丝弹幕
    /**
     * This key is both an AliasKey value and the key parsePelsaTia2Obj compares, so renaming it
     * changes both.
     */
    public final static String KEY_USERINFO_BEAN = "sui";//用户信息
    /**
     * parsePelsaTia2List compares against this key and the el field's alias uses it too, so the
     * two change together.
     */
    public final static String KEY_EL_LIST_DATE = "el";//特效信息

    @AliasKey("content")
    public String Content = "";//弹幕内容
    @AliasKey("rescode")
    public String resCode = "";// 返回结果代码

    /**
     * Null when the sui text is empty; getUserLever and getUserTitle then return null.
     */
    @Nullable
    @AliasKey(KEY_USERINFO_BEAN)
    public UserInfoBean userInfo;

    @AliasKey(value = "snick")
    public String nickName;//昵称
    public String col = ""; // 颜色编号，见 getColor
    public String cmt = "";
    public String cid = "";
    public String nc = "";
    public String nl = "";//贵族等级
    public String bnn = "";// 酬勤牌子名
    public String bl = "";//酬勤等级
    public String brid = "";//酬勤房间id
    public String hc = "";
    public String ol = "";
    public String rev = "";//盈利
    public final static String TYPE_REV_DANMU = "1";
    public String hl = "";//1，高亮弹幕
    public String ifs = "";//是否粉丝，1为粉丝

    public final static String TYPE_NOBLE = "1";
    public String sahf = "";

    public String cwgid = "";

    public String hg = "";

    public String sid = "";// 发弹幕人的uid
    public String lid = "";// 主播uid

    /**
     * Filled through parsePelsaTia2List rather than getString, and null when the el text is empty.
     */
    @IsListData(true)
    @AliasKey(value = KEY_EL_LIST_DATE)
    public List<EffectBean> el;//特效信息

    /**
     * Returns null for empty text, otherwise one EffectBean per non-empty record. Example: after
     * unescaping, "x/y//z/w//" splits into "x/y" and "z/w" (String.split drops the trailing empty
     * piece), and each is split on "/" for getKVMap.
     */
    private List parseEl(String elText) {
        if (TextUtils.isEmpty(elText)) {
            return null;
        }
        // The order matters: "@AS" holds no "@S", so the first step leaves it and the second turns
        // it into a literal "@S"; done the other way round it would become "/".
        elText = elText.replaceAll("@S", "/");
        elText = elText.replaceAll("@A", "@");
        String[] messages = elText.split("//");
        List<EffectBean> mEffectBeans = new ArrayList();
        for (String message : messages) {
            if (TextUtils.isEmpty(message)) {
                continue;
            }
            // Any key absent from the map gives null, which replaces the empty-string default in
            // the matching EffectBean field.
            HashMap<String, String> hm = getKVMap(message.split("/"));
            EffectBean effectBean = new EffectBean();
            effectBean.setEid(hm.get("eid"));
            effectBean.setEtp(hm.get("etp"));
            effectBean.setSc(hm.get("sc"));
            effectBean.setEf(hm.get("ef"));
            mEffectBeans.add(effectBean);
        }
        return mEffectBeans;
    }

    /**
     * Drops the last two characters, then reads only the first "//" record; empty text gives null.
     * Example: "a/b//c/d//" becomes "a/b//c/d", and only "a/b" reaches getKVMap. Text shorter than
     * two characters makes substring throw.
     */
    private UserInfoBean parseUserInfo(String suiText) {
        if (TextUtils.isEmpty(suiText)) {
            return null;
        }
        suiText = suiText.replaceAll("@S", "/");
        suiText = suiText.replaceAll("@A", "@");
        suiText = suiText.substring(0, suiText.length() - 2);
        String[] sp = suiText.split("//");
        // split returns no elements when the remaining text is only "//" separators, such as the
        // "//" left from "////".
        if (sp.length < 1) {
            return null;
        }
        HashMap<String, String> hm = getKVMap(sp[0].split("/"));
        UserInfoBean liveBean = new UserInfoBean();
        // rg and pg fall back to "1" and gt to "0"; the other fields stay null when their key is
        // absent.
        liveBean.rg = hm.get("rg") != null ? hm.get("rg") : "1";
        liveBean.pg = hm.get("pg") != null ? hm.get("pg") : "1";

        liveBean.gt = hm.get("gt") != null ? hm.get("gt") : "0";
        liveBean.uid = hm.get("id");
        liveBean.level = hm.get("level");

        liveBean.dlv = hm.get("m_deserve_lev");
        liveBean.dc = hm.get("cq_cnt");
        liveBean.bestDlv = hm.get("best_dlev");

        return liveBean;
    }

    /**
     * Trims col and maps codes "1" to "6" to fixed colors; any other value, including "", keeps
     * defaultNormalColor. Example: " 3 " trims to "3" and gives green.
     */
    public int getColor(int defaultNormalColor) {
        int color = defaultNormalColor;
        String code = col.trim();
        if (code.equals("1")) {
            color = Color.parseColor("#ef2c2c"); // 红
        } else if (code.equals("2")) {
            color = Color.parseColor("#1c73eb"); // 蓝
        } else if (code.equals("3")) {
            color = Color.parseColor("#26c42a"); // 绿
        } else if (code.equals("4")) {
            color = Color.parseColor("#f2b000"); // 橙
        } else if (code.equals("5")) {
            color = Color.parseColor("#c33ff9"); // 紫
        } else if (code.equals("6")) {
            color = Color.parseColor("#ff5994"); // 粉
        }
        return color;
    }

    /**
     * A null el gives a fresh empty list on each call, so adding to it does not change el.
     */
    public List<EffectBean> getEl() {
        if (el == null) {
            return new ArrayList<>();
        }
        return el;
    }

    /**
     * 获取用户贵族等级
     */
    public int getNobleLevel() {
        int nobleLevel = 0;
        if (TextUtils.isEmpty(nl)) {
            return nobleLevel;
        }
        if (!TextUtils.isDigitsOnly(nl)) {
            return 0;
        }
        nobleLevel = Integer.parseInt(nl);
        return nobleLevel;
    }

    public String getSahf() {
        return sahf;
    }

    public String getUserLever() {
        if (userInfo == null) {
            return null;
        }
        return userInfo.level;
    }

    public String getUserTitle() {
        if (userInfo == null) {
            return null;
        }
        return userInfo.gt;
    }

    public boolean isFansDanmu() {
        return TextUtils.equals(TYPE_FANS_DANMU, ifs);
    }

    public boolean isHighLight() {
        return "1".equals(hl);
    }

    public boolean isNoble() {
        return getNobleLevel() > 0;
    }

    /**
     * Reads nc, unlike isNoble, which reads nl through getNobleLevel, so the two flags can
     * disagree.
     */
    public boolean isNobleDanma() {
        return TextUtils.equals(TYPE_NOBLE, nc);
    }

    /**
     * Only "el" is parsed. Any other key, an empty key or a null pelsaTia gives null.
     */
    @Override
    public List parsePelsaTia2List(PelsaTia pelsaTia, String key) {
        if (!TextUtils.isEmpty(key) && pelsaTia != null) {
            if (KEY_EL_LIST_DATE.equals(key)) {
                String elStr = pelsaTia.getString(KEY_EL_LIST_DATE);
                return parseEl(elStr);
            }
        }
        return null;
    }

    /**
     * Only the sui key is handled; any other key, an empty key or a null pelsaTia leaves the bean
     * as it was. Each handled call replaces userInfo.
     */
    @Override
    public void parsePelsaTia2Obj(PelsaTia pelsaTia, String key) {
        if (!TextUtils.isEmpty(key) && pelsaTia != null) {
            if (KEY_USERINFO_BEAN.equals(key)) {
                String userInfoStr = pelsaTia.getString(KEY_USERINFO_BEAN);
                this.userInfo = parseUserInfo(userInfoStr);
            }
        }
    }

    public void setSahf(String sahf) {
        this.sahf = sahf;
    }

    @Override
    public String toString() {
        return "DanmukuBean{" +
                "Content='" + Content + '\'' +
                ", resCode='" + resCode + '\'' +
                ", userInfo=" + userInfo +
                ", nickName='" + nickName + '\'' +
                ", col='" + col + '\'' +
                ", cmt='" + cmt + '\'' +
                ", cid='" + cid + '\'' +
                ", nc='" + nc + '\'' +
                ", nl='" + nl + '\'' +
                ", bnn='" + bnn + '\'' +
                ", bl='" + bl + '\'' +
                ", brid='" + brid + '\'' +
                ", hc='" + hc + '\'' +
                ", ol='" + ol + '\'' +
                ", rev='" + rev + '\'' +
                ", hl='" + hl + '\'' +
                ", ifs='" + ifs + '\'' +
                ", sahf='" + sahf + '\'' +
                ", cwgid='" + cwgid + '\'' +
                ", hg='" + hg + '\'' +
                ", sid='" + sid + '\'' +
                ", lid='" + lid + '\'' +
                ", el=" + el +
                '}';
    }
}
