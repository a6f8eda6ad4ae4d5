/*
 * Carries registration source values. Location, imei and fac default to empty strings, while the
 * four ids and vid start as null.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class RegTranBean implements Serializable {
	
    public String cateId;
    public String roomId;
    public String tagId;
    public String childId;
    public String vid;
    public String lon = "";
    public String lat = "";
    public String imei = "";
    public String fac = "";

    /**
     * Lists every field with each value in single quotes, so a roomId of 12 prints as roomId='12'
     * and an unset id prints as 'null'.
     */
    @Override
    public String toString() {
        return "RegTranBean{" +
                "roomId='" + roomId + '\'' +
                ", cateId='" + cateId + '\'' +
                ", tagId='" + tagId + '\'' +
                ", childId='" + childId + '\'' +
                ", vid='" + vid + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", imei='" + imei + '\'' +
                ", fac='" + fac + '\'' +
                '}';
    }
}
