package com.evmeto.sdk.dot;

import android.text.TextUtils;

import jalbera.DotReporter;

import java.io.Serializable;

/**
 * Flat event record whose fields are all strings; setters that return this can be chained, except
 * setDur and setRpc, which return void.
 */
public class Dot implements Serializable {
    public String d;
    public String i;
    public String e;
    public String pc;
    public String ac;
    public String rid;
    public String rpc;
    public String dur;
    public String av;
    public String net;
    public String up;
    public String pro;
    public String type;
    public String ct = "android";
    public String oct;
    public String pt;

    public static String proVideo = "video";
    public static String proVideoFriend = "vfriend";

    /**
     * Defaults, so that an event built without them still has pro "host_site", rpc "", dur "0",
     * type "". ct is already "android".
     */
    public Dot() {
        this.pro = "host_site";
        this.rpc = "";
        this.dur = "0";
        this.type = "";
    }

    /**
     * Accepts "ac|pc" or "ac|pc|type". The pipe is escaped because split takes a regex. Any other
     * part count returns null, so callers must check the result. A null url throws. Trailing empty
     * parts are dropped, so "a|b|" counts as two parts. Example: "click|page_studio_v" gives ac
     * "click", pc "page_studio_v", pro "video" and rid set to the reporter's referrer.
     */
    public static Dot newInstace(String url) {
        String[] arr = url.split("\\|");
        if (arr.length == 2) {
            return new Dot().setAc(arr[0]).setPc(arr[1]).setPro(getProCode(arr[1])).setRid(getId(arr[1]));
        } else if (arr.length == 3) {
            return new Dot().setType(arr[2]).setAc(arr[0]).setPc(arr[1]).setPro(getProCode(arr[1])).setRid(getId(arr[1]));
        } else {
            return null;
        }
    }

    public String getAv() {
        return this.av;
    }

    public Dot setAv(String str) {
        this.av = str;
        return this;
    }

    public String getDur() {
        return this.dur;
    }

    public void setDur(String str) {
        this.dur = str;
    }

    public String getType() {
        return this.type;
    }

    public Dot setType(String str) {
        this.type = str;
        return this;
    }

    public String getRpc() {
        return this.rpc;
    }

    public void setRpc(String str) {
        this.rpc = str;
    }

    public String getPro() {
        return this.pro;
    }

    public Dot setPro(String str) {
        this.pro = str;
        return this;
    }

    public String getD() {
        return this.d;
    }

    public Dot setD(String str) {
        this.d = str;
        return this;
    }

    public String getI() {
        return this.i;
    }

    public Dot setI(String str) {
        this.i = str;
        return this;
    }

    public String getNet() {
        return this.net;
    }

    public Dot setNet(String str) {
        this.net = str;
        return this;
    }

    /**
     * Never returns null; an unset ac reads as "".
     */
    public String getAc() {
        return this.ac == null ? "" : this.ac;
    }

    public Dot setAc(String str) {
        this.ac = str;
        return this;
    }

    public String getUp() {
        return this.up;
    }

    public Dot setUp(String str) {
        this.up = str;
        return this;
    }

    /**
     * Never returns null; an unset pc reads as "".
     */
    public String getPc() {
        return this.pc == null ? "" : pc;
    }

    public Dot setPc(String str) {
        this.pc = str;
        return this;
    }

    public String getRid() {
        return this.rid;
    }

    public Dot setRid(String str) {
        this.rid = str;
        return this;
    }

    public String getCt() {
        return this.ct;
    }

    public Dot setCt(String str) {
        this.ct = str;
        return this;
    }

    public String getOct() {
        return this.oct;
    }

    public Dot setOct(String str) {
        this.oct = str;
        return this;
    }

    public String getPt() {
        return this.pt;
    }

    public Dot setPt(String str) {
        this.pt = str;
        return this;
    }

    public String getE() {
        return this.e;
    }

    public Dot setE(String e) {
        this.e = e;
        return this;
    }

    /**
     * Only these four page codes carry the reporter's referrer as rid; every other code, including
     * null, yields null.
     */
    public static String getId(String str) {
        if ("page_studio_v".equals(str) || "page_studio_l".equals(str) || "page_studio_p".equals(str) || "page_live_anchor".equals(str)) {
            return DotReporter.getInstance().getReferrer();
        }
        return null;
    }


    /**
     * Exact, case-sensitive match; a null code is not a video page.
     */
    private static boolean isVideoPage(String str) {

        return "page_video".equals(str)|| "page_vrecord".equals(str)|| "page_studio_v".equals(str)
                || "page_vrecord_pre".equals(str)|| "page_vrecord".equals(str)|| "page_vhome".equals(str)
                || "page_topic".equals(str)|| "com_module_video".equals(str)|| "page_hotv".equals(str)
                || "page_omnibus".equals(str) || "page_bestv".equals(str)|| "page_vranklist".equals(str)
                || "page_home_video".equals(str) || "page_follow_video".equals(str)|| "page_collect".equals(str)
                || "page_videotape".equals(str) || "page_mwm".equals(str)|| "page_livepart".equals(str)
                || "page_related".equals(str) || "page_live_video".equals(str)|| "page_vertical_video".equals(str)
                || "page_godclip".equals(str)
                || "page_author".equals(str);
    }


    /**
     * TextUtils.equals accepts a null code and returns false for it.
     */
    private static boolean isVideoFriendPage(String str) {
        return  TextUtils.equals("page_fchat", str)||TextUtils.equals("page_fhome", str)||TextUtils.equals("page_fmatch", str)||TextUtils.equals("page_fmy", str);
    }

    /**
     * The video list is checked first. The results are the same strings as proVideo,
     * proVideoFriend and the constructor default.
     */
    public static String getProCode(String str) {
        if (isVideoPage(str)) {
            return "video";
        } else if (isVideoFriendPage(str)) {
            return "vfriend";
        } else {
            return "host_site";
        }
    }

}
