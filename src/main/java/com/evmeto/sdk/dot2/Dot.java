/*
 * Builds one event record through getDot from a three-part dotted key, a payload, a version code,
 * a timestamp, the session id and the current network type. Optional values come from a pooled
 * DotExt: getDot copies them into the record and then hands that DotExt back to its pool. getKey
 * rebuilds the dotted key from ac, e and t. equals compares records by the text toString produces.
 */
package com.evmeto.sdk.dot2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.utils.DYNetUtils;

import dot.SessionInfo;

import java.io.Serializable;

import collection.ExtraMap;

/**
 * Dot数据
 */
public class Dot implements Serializable {

    public String i;
    public String d;
    public String cid; // -> cate_id
    public String chid; // -> child_id
    public String tid;// -> tag_id
    public String ac;
    /**
     * e and t come from the key's second and third parts as shorts; text that is not a number, or
     * a value outside the short range, makes getDot return null.
     */
    public short e;
    public short t;
    public String net;

    public String cha;// -> chan_id
    public String dur;
    public String r; // room_id
    public String u; // -> url
    public String ru; // -> ref_url
    public String p; // ->pos
    public String pac; // -> pre_action_code
    public String sid;
    public String ver;
    /**
     * 发生时间
     */
    public long ot;

    /**
     * 用于外部自己扩展的k/v
     */
    public ExtraMap<String, String> ext;

    /**
     * Plain numeric constants numbered 1 to 9; nothing in this class reads them.
     */
    public interface DotKind {
        short KIND_1 = 1;
        short KIND_2 = 2;
        short KIND_3 = 3;

        short KIND_4 = 4;
        short KIND_5 = 5;
        short KIND_6 = 6;
        short KIND_7 = 7;
        short KIND_8 = 8;

        short KIND_9 = 9;
    }

    /**
     * Distinct single-bit values; nothing in this class reads them.
     */
    public interface DotFlags {
        short FLAG_1 = 1;
        short FLAG_2 = 2;
        short FLAG_4 = 4;
    }

    /**
     * The annotation stops fastjson from writing a "key" property for this computed getter. With
     * ac "click", e 1 and t 2 the result is "click.1.2", and a null ac prints as "null".
     */
    @JSONField(serialize = false)
    public String getKey() {
        return ac + "." + e + "." + t;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static Dot getDot(SessionInfo info, @NonNull String key,
                             @Nullable DotExt ext, String data, String i,
                             String versionCode, long ts) {
        Dot dot = null;
        try {
            // When the key does not split into exactly three parts, dot stays null and the method
            // returns null without touching ext.
            String[] dots = getKeys(key);
            if (dots != null) {
                dot = new Dot();
                dot.d = data;
                dot.i = i;
                dot.ac = dots[0];
                dot.e = Short.parseShort(dots[1]);
                dot.t = Short.parseShort(dots[2]);
                dot.ver = versionCode;
                dot.ot = ts;
                // A null SessionInfo leaves sid null instead of failing.
                dot.sid = (info == null) ? null : info.getSessionId();
                dot.net = DYNetUtils.getNetworkType();
                if (ext != null) {
                    dot.r = ext.r;
                    dot.cha = ext.cha;
                    dot.u = ext.u;
                    dot.ru = ext.ru;
                    dot.cid = ext.cid;
                    dot.tid = ext.tid;
                    dot.chid = ext.chid;
                    dot.p = ext.p;
                    dot.dur = ext.dur;
                    dot.pac = ext.pac;
                    // This stores a reference to the DotExt's own map, not a copy. recycle below
                    // only nulls the DotExt's field, so the entries stay with this record.
                    dot.ext = ext.getExt();
                    // Recycling puts ext back in the shared pool with its fields cleared, so the
                    // caller must not use it again after this call. Recycling happens only on this
                    // path; with a bad key or a parse failure, ext is left as it was.
                    ext.recycle();
                }
            }
        } catch (Exception e) {
            dot = null;
        }

        return dot;
    }

    public static String[] getKeys(String key) {
        String[] strings = null;

        // For example, "a.b" gives two parts and is rejected. "a..1" gives three parts, including
        // an empty one, and passes here, but then fails in parseShort.
        if (key != null && key.contains(".")) {
            strings = key.split("\\.");
            if (strings.length != 3) {
                strings = null;
            }
        }
        return strings;
    }

    @Override
    public String toString() {
        // Lists all twenty fields, and equals relies on this, so any field added to the class must
        // be added here too or equality will ignore it.
        return "Dot{" +
                "d='" + d + '\'' +
                ", i='" + i + '\'' +
                ", ac='" + ac + '\'' +
                ", e=" + e +
                ", t=" + t +
                ", ver='" + ver + '\'' +
                ", ot=" + ot +
                ", sid=" + sid +
                ", net=" + net +
                ", r='" + r + '\'' +
                ", cha='" + cha + '\'' +
                ", u='" + u + '\'' +
                ", ru='" + ru + '\'' +
                ", cid='" + cid + '\'' +
                ", tid='" + tid + '\'' +
                ", chid='" + chid + '\'' +
                ", p='" + p + '\'' +
                ", dur='" + dur + '\'' +
                ", pac='" + pac + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dot)) {
            return false;
        }
        // Two records are equal when every field prints the same; ext takes part through its own
        // toString.
        return TextUtils.equals(obj.toString(), toString());
    }
}
