/*
 * Captures the host app's package name and app name when an instance is created and turns them
 * into a JSON string through AdUtils.toJson under the keys pname and aname.
 */
package com.evmeto.sdk.ad.douyu.bean;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.AppInfoUtils;

import java.io.Serializable;

import ad.util.AdUtils;

public class AdAppInfo implements Serializable {

    @JSONField(name = "pname")
    public String pname = AppInfoUtils.getPackageName();//APP 的包名
    @JSONField(name = "aname")
    public String aname = AppInfoUtils.getAppName();//APP应用名

    public static String getJsonString() {
        return AdUtils.toJson(new AdAppInfo());
    }
}
