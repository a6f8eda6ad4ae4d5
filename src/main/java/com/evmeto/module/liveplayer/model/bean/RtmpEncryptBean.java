/*
 * Groups a timestamp with the cptl, csign and allData strings, all set once by the constructor;
 * the fields stay public and can be reassigned.
 */
package com.evmeto.module.liveplayer.model.bean;

import java.io.Serializable;

/**
 * 加密数据
 *
 */
public class RtmpEncryptBean implements Serializable {
    public long time;
    public String cptl;
    public String csign;
    public String allData;

    public RtmpEncryptBean(long time, String cptl, String csign, String allData) {
        this.time = time;
        this.cptl = cptl;
        this.csign = csign;
        this.allData = allData;
    }
}
