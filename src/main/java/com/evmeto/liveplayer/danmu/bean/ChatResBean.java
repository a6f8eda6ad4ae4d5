/*
 * Holds the result of a chat send: a result code plus the sender's text, identity and style
 * fields, filled by the generated injector from aliased or defaulted keys. Its effect list uses
 * the same escaped format as ChatMsgBean's and is decoded by its own copy of parseEl, and toString
 * prints every instance field.
 */
package com.evmeto.liveplayer.danmu.bean;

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

@InjectPelsaTia
public class ChatResBean extends PelsaTiaObject implements Serializable {
    /**
     * Unlike ChatMsgBean, this class does not override parsePelsaTia2Obj, so it computes no filter
     * flag.
     */
    public static final String TYPE = "chatres";
    /**
     * This must equal the key that parsePelsaTia2List checks, because that method compares against
     * its own literal.
     */
    public static final String KEY_EL_LIST_DATE = "el";


    @AliasKey("res")
    public String resCode = "";

    @AliasKey("txt")
    @DefaultValue("")
    public String Content = "";

    @AliasKey("nn")
    @DefaultValue("")
    public String nickName = "";

    public String cd = "";

    public String len = "";

    @DefaultValue("1")
    public String rg = "";
    /**
     * value = "1" means the same as the short form on rg; both fall back to "1".
     */
    @DefaultValue(value = "1")
    public String pg = "";

    @DefaultValue("0")
    public String col = "";

    public String level = "";

    public String gt = "";

    public String uid = "";

    public String ic = "";

    public String sahf = "";

    @DefaultValue("0")
    public String ifs = "";
    /**
     * Unlike ifs just above, rev has no fallback, and the injector reads it without one.
     */
    public String rev = "";

    public String nc = "";
    @DefaultValue("")
    public String bnn = "";
    @DefaultValue("")
    public String bl = "";
    @DefaultValue("")
    public String brid = "";
    @DefaultValue("")
    public String hc = "";

    @DefaultValue("")
    public String cwgid = "";

    /**
     * huge starts as null, not "", until the injector or JSON sets it.
     */
    @DefaultValue("")
    public String huge;
    @Nullable
    @AliasKey("el")
    @IsListData(true)
    public List<EffectBean> el;
    /**
     * nl also starts null. The injector fills it last, after el.
     */
    public String nl;

    /**
     * Only the "el" key is handled. Any other key, an empty key or a null pelsaTia gives null.
     */
    @Override
    public List parsePelsaTia2List(PelsaTia pelsaTia, String key) {
        if (!TextUtils.isEmpty(key) && pelsaTia != null) {
            String el = "el";
            if (el.equals(key)) {
                // Reads the literal "el" rather than key; the two are equal at this point.
                String elString = pelsaTia.getString("el");
                return parseEl(elString);
            }
        }
        return null;
    }

    private List parseEl(String el) {
        if (TextUtils.isEmpty(el)) {
            return null;
        }

        // Escapes are undone with @S first, then @A. "p@AS" stays "p@AS" after the first pass and
        // becomes "p@S"; the reverse order would give "p/".
        String data = el.replaceAll("@S", "/");
        data = data.replaceAll("@A", "@");
        // "//" separates effects and "/" separates parts within one, so "a/b//c/d" yields two
        // EffectBean items.
        String[] elArrayString = data.split("//");
        List<EffectBean> list = new ArrayList<EffectBean>();

        for (String effectString : elArrayString) {
            // A leading "//" produces an empty first segment, which is skipped.
            if (TextUtils.isEmpty(effectString)) continue;

            String[] array = effectString.split("/");
            HashMap<String, String> effectMap = getKVMap(array);

            EffectBean effectBean = new EffectBean();
            // Absent map keys leave the matching EffectBean field null.
            effectBean.setEid(effectMap.get("eid"));
            effectBean.setEtp(effectMap.get("etp"));
            effectBean.setSc(effectMap.get("sc"));
            effectBean.setEf(effectMap.get("ef"));
            list.add(effectBean);
        }

        // Non-empty input always yields a list, possibly empty, while empty input returned null
        // above.
        return list;
    }

    @Override
    public String toString() {
        return "ChatResBean{" +
                "resCode='" + resCode + '\'' +
                ", Content='" + Content + '\'' +
                ", nickName='" + nickName + '\'' +
                ", cd='" + cd + '\'' +
                ", len='" + len + '\'' +
                ", rg='" + rg + '\'' +
                ", pg='" + pg + '\'' +
                ", col='" + col + '\'' +
                ", level='" + level + '\'' +
                ", gt='" + gt + '\'' +
                ", uid='" + uid + '\'' +
                ", ic='" + ic + '\'' +
                ", sahf='" + sahf + '\'' +
                ", ifs='" + ifs + '\'' +
                ", rev='" + rev + '\'' +
                ", nc='" + nc + '\'' +
                ", bnn='" + bnn + '\'' +
                ", bl='" + bl + '\'' +
                ", brid='" + brid + '\'' +
                ", hc='" + hc + '\'' +
                ", cwgid='" + cwgid + '\'' +
                ", huge='" + huge + '\'' +
                ", el=" + el +
                ", nl='" + nl + '\'' +
                '}';
    }
}
