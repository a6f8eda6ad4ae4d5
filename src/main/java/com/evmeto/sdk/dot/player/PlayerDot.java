/*
 * Carries the values of one player report as a serializable bean, with chained setters that each
 * return the same object. interval, cdn, isp2p and ct start with fixed defaults. The remaining
 * string fields stay null until set, and ps starts at 0. Setters store their arguments as given,
 * with no checks or conversion.
 */
package com.evmeto.sdk.dot.player;

import java.io.Serializable;

public class PlayerDot implements Serializable {
    /**
     * The default is kept as the text "45", not as a number, and setInterval replaces it
     * unchanged.
     */
    public String interval = "45";
    public String vid;
    public String uid;
    public String did;
    public String cdn = "";
    /**
     * This flag is stored as a string starting at "0", not as a boolean, so callers must pass the
     * text form.
     */
    public String isp2p = "0";
    public String ct = "android";
    public String surl;
    public String ec;
    public String aver;
    public String type;
    public String ext;
    public String pid;
    /**
     * ps is the only primitive field, so it starts at 0 and getPs never returns null, unlike the
     * string getters.
     */
    public int ps;

    public String getInterval() {
        return interval;
    }

    public PlayerDot setInterval(String interval) {
        this.interval = interval;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public PlayerDot setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public PlayerDot setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getDid() {
        return did;
    }

    public PlayerDot setDid(String did) {
        this.did = did;
        return this;
    }

    public String getCdn() {
        return cdn;
    }

    public PlayerDot setCdn(String cdn) {
        this.cdn = cdn;
        return this;
    }

    public String getIsp2p() {
        return isp2p;
    }

    public PlayerDot setIsp2p(String isp2p) {
        this.isp2p = isp2p;
        return this;
    }

    public String getCt() {
        return ct;
    }

    public PlayerDot setCt(String ct) {
        this.ct = ct;
        return this;
    }

    public String getSurl() {
        return surl;
    }

    public PlayerDot setSurl(String surl) {
        this.surl = surl;
        return this;
    }

    public String getEc() {
        return ec;
    }

    public PlayerDot setEc(String ec) {
        this.ec = ec;
        return this;
    }

    public String getAver() {
        return aver;
    }

    public PlayerDot setAver(String aver) {
        this.aver = aver;
        return this;
    }

    public String getType() {
        return type;
    }

    public PlayerDot setType(String type) {
        this.type = type;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public PlayerDot setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public String getPid() {
        return pid;
    }

    public PlayerDot setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public int getPs() {
        return ps;
    }

    public PlayerDot setPs(int ps) {
        this.ps = ps;
        return this;
    }

}
