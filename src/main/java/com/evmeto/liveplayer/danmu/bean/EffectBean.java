/*
 * Holds one effect entry as four strings with plain getters and setters.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 用户特效信息
 * eid - 特效id;
 * etp - 特效顺序.
 */

@InjectPelsaTia
public class EffectBean extends PelsaTiaObject implements Serializable {
    /**
     * Defaults are empty strings, but the setters store whatever they get; DanmukuBean.parseEl
     * passes null for any key its map lacks.
     */
    public String eid = "";
    public String etp = "";
    public String sc = "";
    public String ef = "";

    public String getEf() {
        return ef;
    }

    public String getEid() {
        return eid;
    }

    public String getEtp() {
        return etp;
    }

    public String getSc() {
        return sc;
    }

    public void setEf(String ef) {
        this.ef = ef;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEtp(String etp) {
        this.etp = etp;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    /**
     * Prints the raw values, so a null field shows as null.
     */
    @Override
    public String toString() {
        return "EffectBean{" +
                "eid='" + eid + '\'' +
                ", etp='" + etp + '\'' +
                ", sc='" + sc + '\'' +
                ", ef='" + ef + '\'' +
                '}';
    }
}
