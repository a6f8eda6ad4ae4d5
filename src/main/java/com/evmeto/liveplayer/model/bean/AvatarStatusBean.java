/*
 * Holds an avatar status parsed from JSON: a status code compared against the WAITING, PASS and
 * REJECT constants, and an image string that itself contains JSON.
 */
package com.evmeto.liveplayer.model.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AvatarStatusBean implements Serializable{
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "image")
    public String image;

    public static final String WAITING = "0";
    public static final String PASS = "1";
    public static final String REJECT = "2";

    public String getAvatarUrl() {

        // The image string must parse as a JSON object; getString then returns its big entry, or
        // null when that key is absent.
        JSONObject jsonObject = JSON.parseObject(image);

        return jsonObject.getString("big");
    }

    @Override
    public String toString() {
        return "AvatarAuditBean{" +
                "image='" + image + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
