/*
 * Represents one chat message. The generated injector fills each field by its @AliasKey or own
 * name with the @DefaultValue fallback, decodes el through parsePelsaTia2List and calls
 * parsePelsaTia2Obj last, which sets needFilter. The rg, pg and nl helpers read the stored
 * strings, and parseEl unescapes and splits the effect list.
 */
package com.evmeto.liveplayer.danmu.bean;

import app.beldafen.ParrotDanmuFilter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.annotation.IsListData;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 弹幕消息
 */

@InjectPelsaTia
public class ChatMsgBean extends PelsaTiaObject implements Serializable {
    public static final String TYPE = "chatmsg";
    /**
     * This must equal the key that parsePelsaTia2List checks, because that method compares against
     * its own "el" literal.
     */
    public static final String KEY_EL_LIST_DATE = "el";
    /**
     * The field name differs from the wire key, so the alias makes the injector read "txt".
     */
    @AliasKey("txt")
    public String Content = "";
    @AliasKey("nn")
    public String nickName = "";
    /**
     * The "" initializer only survives on beans built without the injector, which passes "0" to
     * getString as the fallback.
     */
    @DefaultValue("0")
    public String col = "";
    @DefaultValue("1")
    public String rg = "";
    @DefaultValue("1")
    public String pg = "";
    public String level = "";

    @DefaultValue("0")
    public String dlv = "";
    @DefaultValue("0")
    public String dc = "";
    @DefaultValue("0")
    public String ct = "";
    @AliasKey("bdlv")
    @DefaultValue("0")
    public String bestDlv = "";
    @DefaultValue("0")
    public String gt = "";
    public String uid = "";
    public String cid = "";
    public String ic = "";
    public String cmt = "";
    public String danma_uuid = "";
    public String medalLev = "";
    public String nl = "";
    public String nc = "";
    @DefaultValue("")
    public String bnn = "";
    @DefaultValue("")
    public String bl = "";
    @DefaultValue("")
    public String brid = "";
    @DefaultValue("")
    public String hc = "";
    @DefaultValue("0")
    public String ol = "";
    @DefaultValue("0")
    public String rev = "";
    @DefaultValue("0")
    public String hl = "";
    @DefaultValue("0")
    public String ifs = "";
    public String sahf = "";
    @DefaultValue("")
    public String cwgid = "";
    /**
     * Stays null when "el" is absent or empty. A non-empty value with no usable segment, such as
     * "//", gives an empty list.
     */
    @Nullable
    @AliasKey("el")
    @IsListData(true)
    public List<EffectBean> el;
    @DefaultValue("")
    public String hg;
    public String pda;
    public String pdd;
    public String pdf;
    public String ria;
    public String ric;

    public EmptyBean emptyBean;
    public UserInfoBean userInfo;
    /**
     * This flag comes from ParrotDanmuFilter in parsePelsaTia2Obj, not from a message key.
     */
    public boolean needFilter;

    //判断是否是主播
    public boolean isAnchor() {
        // Calling equals on the literal means a null rg gives false instead of throwing.
        return "5".equals(rg);
    }

    //判断是否是房管
    public boolean isRoomAdmin() {
        // Two rg values count here. "5" belongs to isAnchor alone, so the two checks never both
        // hold.
        return "2".equals(rg) || "4".equals(rg);
    }


    public boolean isSuperAdmin() {
        return "5".equals(pg);
    }

    public boolean isNoble() {
        return getNobleLevel() > 0;
    }

    public int getNobleLevel() {
        if (TextUtils.isEmpty(nl)) {
            return 0;
        }
        // isDigitsOnly rejects signs and spaces, so "-1" or " 3" give 0 while "12" gives 12.
        if (!TextUtils.isDigitsOnly(nl)) {
            return 0;
        }
        // A digit string beyond int range, such as "99999999999", passes the check and makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(nl);
    }

    private List parseEl(String el) {
        if (TextUtils.isEmpty(el)) {
            return null;
        }
        // @S is decoded before @A. For "x@AS" the first pass finds no "@S" and the second yields
        // "x@S", while the reverse order would produce "x/".
        String data = el.replaceAll("@S", "/");
        data = data.replaceAll("@A", "@");
        // Example: "a@Sb@S@Sc@Sd" becomes "a/b//c/d" and splits into "a/b" and "c/d". Each piece
        // then splits on "/" for getKVMap.
        String[] elArrayString = data.split("//");
        List<EffectBean> list = new ArrayList<EffectBean>();

        for (String effectString : elArrayString) {
            // Empty segments, such as the leading one from "//a/b", are skipped rather than
            // producing an empty bean.
            if (TextUtils.isEmpty(effectString)) continue;

            String[] array = effectString.split("/");
            HashMap<String, String> effectMap = getKVMap(array);

            EffectBean effectBean = new EffectBean();
            effectBean.setEid(effectMap.get("eid"));
            effectBean.setEtp(effectMap.get("etp"));
            effectBean.setSc(effectMap.get("sc"));
            effectBean.setEf(effectMap.get("ef"));
            list.add(effectBean);
        }

        return list;
    }

    @Override
    public List parsePelsaTia2List(PelsaTia pelsaTia, String key) {
        // A null message, an empty key or any key other than "el" gives null without calling
        // getString.
        if (!TextUtils.isEmpty(key) && pelsaTia != null) {
            String el = "el";
            if (el.equals(key)) {
                String elString = pelsaTia.getString(el);
                return parseEl(elString);
            }
        }
        return null;
    }

    @Override
    public void parsePelsaTia2Obj(PelsaTia pelsaTia, String key) {
        // The super call runs first. The filter decision then reads the whole message, not the
        // key, and overwrites any earlier needFilter value.
        super.parsePelsaTia2Obj(pelsaTia, key);
        needFilter = ParrotDanmuFilter.shouldDiscard(pelsaTia);
    }

    public boolean needFilter() {
        return needFilter;
    }

    @Override
    public String toString() {
        // Prints the fields through hg. pda to ric, emptyBean, userInfo and needFilter are left
        // out.
        return "ChatMsgBean{" +
                "Content='" + Content + '\'' +
                ", nickName='" + nickName + '\'' +
                ", col='" + col + '\'' +
                ", rg='" + rg + '\'' +
                ", pg='" + pg + '\'' +
                ", level='" + level + '\'' +
                ", dlv='" + dlv + '\'' +
                ", dc='" + dc + '\'' +
                ", ct='" + ct + '\'' +
                ", bestDlv='" + bestDlv + '\'' +
                ", gt='" + gt + '\'' +
                ", uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", ic='" + ic + '\'' +
                ", cmt='" + cmt + '\'' +
                ", danma_uuid='" + danma_uuid + '\'' +
                ", medalLev='" + medalLev + '\'' +
                ", nl='" + nl + '\'' +
                ", nc='" + nc + '\'' +
                ", el=" + el +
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
                '}';
    }
}
