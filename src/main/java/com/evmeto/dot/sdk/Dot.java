/*
 * Holds the string fields of one tracking record as a serializable bean. Most setters return the
 * same instance, so calls can be chained. newInstace parses a pipe-separated id into such a record
 * and fills pro and rid from its pc part. Fields start null except ct, pro, rpc, dur and type,
 * which carry defaults.
 */
package com.evmeto.dot.sdk;

import java.io.Serializable;

import evbevex.DotManager;

public class Dot implements Serializable {
    public String ac;
    public String pc;
    public String e;
    public String rid;
    public String i;
    public String av;
    public String up;
    public String pt;
    public String d;
    public String net;
    public String ct = "android_ts";
    public String pro = "host_site";
    public String rpc = "";
    public String oct;
    public String dur = "0";
    public String type = "";


    /**
     * Splits on a literal '|'; the escape is needed because a bare | is regex alternation. Two
     * parts set ac and pc, and three parts also set type from the third. For example,
     * "a|page_studio_l" gives ac "a", pc "page_studio_l", pro "host_site" and rid from the
     * DotManager referer. Any other part count returns null, including an id with no '|', so
     * callers must check the result.
     */
    public static Dot newInstace(String id) {
        String[] ids = id.split("\\|");
        if (ids.length == 2) {
            return new Dot()
                    .setAc(ids[0])
                    .setPc(ids[1])
                    .setPro(Dot.getProCode(ids[1]))
                    .setRid(Dot.getId(ids[1]));
        } else if (ids.length == 3) {
            return new Dot()
                    .setType(ids[2])
                    .setAc(ids[0])
                    .setPc(ids[1])
                    .setPro(Dot.getProCode(ids[1]))
                    .setRid(Dot.getId(ids[1]));

        }
        return null;
    }

    /**
     * Ignores its argument and always returns the same value as the pro field's default.
     */
    public static String getProCode(String pc) {
        return "host_site";
    }

    /**
     * Only the two studio page codes yield a referer; any other pc, including null, gives null, so
     * rid stays unset. Calling equals on the literal keeps a null pc from throwing.
     */
    public static String getId(String pc) {
        if ("page_studio_l".equals(pc) || "page_studio_p".equals(pc)) {
            return DotManager.getInstance().getReferer();
        }
        return null;
    }

    /**
     * Turns a null field into an empty string, whereas most other getters here pass null through.
     */
    public String getAc() {
        return ac == null ? "" : ac;
    }

    public Dot setAc(String ac) {
        this.ac = ac;
        return this;
    }

    public String getPc() {
        return pc == null ? "" : pc;
    }

    public String getType() {
        return type;
    }

    public Dot setType(String type) {
        this.type = type;
        return this;
    }

    public Dot setPc(String pc) {
        this.pc = pc;
        return this;
    }

    public String getE() {
        return e;
    }

    public Dot setE(String e) {
        this.e = e;
        return this;
    }

    public String getRid() {
        return rid;
    }

    public Dot setRid(String rid) {
        this.rid = rid;
        return this;
    }

    public String getI() {
        return i;
    }

    public Dot setI(String i) {
        this.i = i;
        return this;
    }

    public String getAv() {
        return av;
    }

    public Dot setAv(String av) {
        this.av = av;
        return this;
    }

    public String getUp() {
        return up;
    }

    public Dot setUp(String up) {
        this.up = up;
        return this;
    }

    public String getPt() {
        return pt;
    }

    public Dot setPt(String pt) {
        this.pt = pt;
        return this;
    }

    public String getD() {
        return d;
    }

    public Dot setD(String d) {
        this.d = d;
        return this;
    }

    public String getNet() {
        return net;
    }

    public Dot setNet(String net) {
        this.net = net;
        return this;
    }

    public String getCt() {
        return ct;
    }

    public Dot setCt(String ct) {
        this.ct = ct;
        return this;
    }

    public String getPro() {
        return pro;
    }

    public Dot setPro(String pro) {
        this.pro = pro;
        return this;
    }

    public String getRpc() {
        return rpc;
    }

    /**
     * Unlike most setters, this one and setDur return void, so neither can take part in a chain.
     */
    public void setRpc(String rpc) {
        this.rpc = rpc;
    }

    public String getOct() {
        return oct;
    }

    public Dot setOct(String oct) {
        this.oct = oct;
        return this;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

}
