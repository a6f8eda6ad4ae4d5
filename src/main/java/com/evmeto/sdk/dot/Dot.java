/*
 * Holds one string-valued reporting record whose setters mostly return the same object, so values
 * can be chained onto a new instance. newInstace builds a record from a pipe-separated string of
 * the form ac|pc or ac|pc|type. It derives pro from the page code through getProCode's fixed name
 * lists, and rid from the DotReporter singleton's current referrer for four studio and anchor page
 * codes. Fields not set by the constructor or the parser stay null, except ct, which starts as
 * "android".
 */
package com.evmeto.sdk.dot;

import android.text.TextUtils;

import jalbera.DotReporter;

import java.io.Serializable;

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
    /**
     * Set at declaration and not touched by the constructor, so every new instance carries
     * "android" until setCt replaces it.
     */
    public String ct = "android";
    public String oct;
    public String pt;

    /**
     * These hold the same text getProCode returns for its two non-default results, but getProCode
     * uses its own literals rather than reading these fields.
     */
    public static String proVideo = "video";
    public static String proVideoFriend = "vfriend";

    /**
     * Gives pro, rpc, dur and type non-null starting values, so a record built without newInstace
     * still has pro "host_site", dur "0" and empty rpc and type.
     */
    public Dot() {
        this.pro = "host_site";
        this.rpc = "";
        this.dur = "0";
        this.type = "";
    }

    /**
     * The pipe is escaped because String.split takes a regular expression. For example,
     * "a|page_video" gives ac "a", pc "page_video", pro "video" and rid null. "a|page_studio_v|x"
     * adds type "x", pro "video" and the reporter's referrer as rid. split drops trailing empty
     * parts, so "a|b|" counts as two parts, and a null url throws.
     */
    public static Dot newInstace(String url) {
        String[] arr = url.split("\\|");
        if (arr.length == 2) {
            // In the two-part case type keeps the constructor's "" value.
            return new Dot().setAc(arr[0]).setPc(arr[1]).setPro(getProCode(arr[1])).setRid(getId(arr[1]));
        } else if (arr.length == 3) {
            return new Dot().setType(arr[2]).setAc(arr[0]).setPc(arr[1]).setPro(getProCode(arr[1])).setRid(getId(arr[1]));
        } else {
            // Any other part count, including a string with no pipe at all, yields null, so
            // callers must check the result.
            return null;
        }
    }

    public String getAv() {
        return this.av;
    }

    public Dot setAv(String av) {
        this.av = av;
        return this;
    }

    public String getDur() {
        return this.dur;
    }

    /**
     * Unlike most setters here, this one returns void and cannot be chained; setRpc is the same.
     */
    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getType() {
        return this.type;
    }

    public Dot setType(String type) {
        this.type = type;
        return this;
    }

    public String getRpc() {
        return this.rpc;
    }

    public void setRpc(String rpc) {
        this.rpc = rpc;
    }

    public String getPro() {
        return this.pro;
    }

    public Dot setPro(String pro) {
        this.pro = pro;
        return this;
    }

    public String getD() {
        return this.d;
    }

    public Dot setD(String d) {
        this.d = d;
        return this;
    }

    public String getI() {
        return this.i;
    }

    public Dot setI(String i) {
        this.i = i;
        return this;
    }

    public String getNet() {
        return this.net;
    }

    public Dot setNet(String net) {
        this.net = net;
        return this;
    }

    public String getAc() {
        // Returns "" in place of null, so callers can concatenate or compare without a null check;
        // getPc does the same, while the other getters return the raw field.
        return this.ac == null ? "" : this.ac;
    }

    public Dot setAc(String ac) {
        this.ac = ac;
        return this;
    }

    public String getUp() {
        return this.up;
    }

    public Dot setUp(String up) {
        this.up = up;
        return this;
    }

    public String getPc() {
        return this.pc == null ? "" : pc;
    }

    public Dot setPc(String pc) {
        this.pc = pc;
        return this;
    }

    public String getRid() {
        return this.rid;
    }

    public Dot setRid(String rid) {
        this.rid = rid;
        return this;
    }

    public String getCt() {
        return this.ct;
    }

    public Dot setCt(String ct) {
        this.ct = ct;
        return this;
    }

    public String getOct() {
        return this.oct;
    }

    public Dot setOct(String oct) {
        this.oct = oct;
        return this;
    }

    public String getPt() {
        return this.pt;
    }

    public Dot setPt(String pt) {
        this.pt = pt;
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
     * Reads the referrer from the reporter at call time, so the value depends on that singleton's
     * state when the record is built. Every page code outside the four listed gets null.
     */
    public static String getId(String pageCode) {
        if ("page_studio_v".equals(pageCode) || "page_studio_l".equals(pageCode) || "page_studio_p".equals(pageCode) || "page_live_anchor".equals(pageCode)) {
            return DotReporter.getInstance().getReferrer();
        }
        return null;
    }


    private static boolean isVideoPage(String pageCode) {

        // These are exact, case-sensitive matches; a null pageCode gives false, because equals on
        // a literal returns false for null.
        return "page_video".equals(pageCode)|| "page_vrecord".equals(pageCode)|| "page_studio_v".equals(pageCode)
                || "page_vrecord_pre".equals(pageCode)|| "page_vrecord".equals(pageCode)|| "page_vhome".equals(pageCode)
                || "page_topic".equals(pageCode)|| "com_module_video".equals(pageCode)|| "page_hotv".equals(pageCode)
                || "page_omnibus".equals(pageCode) || "page_bestv".equals(pageCode)|| "page_vranklist".equals(pageCode)
                || "page_home_video".equals(pageCode) || "page_follow_video".equals(pageCode)|| "page_collect".equals(pageCode)
                || "page_videotape".equals(pageCode) || "page_mwm".equals(pageCode)|| "page_livepart".equals(pageCode)
                || "page_related".equals(pageCode) || "page_live_video".equals(pageCode)|| "page_vertical_video".equals(pageCode)
                || "page_godclip".equals(pageCode)
                || "page_author".equals(pageCode);
    }


    private static boolean isVideoFriendPage(String pageCode) {
        // TextUtils.equals accepts null on either side, so a null page code gives false here as
        // well.
        return  TextUtils.equals("page_fchat", pageCode)||TextUtils.equals("page_fhome", pageCode)||TextUtils.equals("page_fmatch", pageCode)||TextUtils.equals("page_fmy", pageCode);
    }

    public static String getProCode(String pageCode) {
        // The video list is checked first, then the four friend pages, and everything else,
        // including null, falls back to "host_site". No code appears in both lists, so this order
        // does not change any current result.
        if (isVideoPage(pageCode)) {
            return "video";
        } else if (isVideoFriendPage(pageCode)) {
            return "vfriend";
        } else {
            return "host_site";
        }
    }

}
