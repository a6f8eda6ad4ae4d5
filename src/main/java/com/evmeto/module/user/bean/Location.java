package com.evmeto.module.user.bean;

import java.io.Serializable;

/**
 * The user's place: {"placeid":120,"city":"北京","cid":120000,"pid":110000}, with the province name.
 */
public class Location implements Serializable {
    public String province;
    public String city;
    public String placeid;
    public String cid;
    public String pid;

    public Location() {
    }

    public Location(String province, String city) {
        this.province = province;
        this.city = city;
    }
}
