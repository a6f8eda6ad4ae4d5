package com.evmeto.sdk.ad.douyu.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One app a room ad promotes: its id, name, icon, package, category and download link.
 */
public class BizSuptV2Info implements Serializable {
    @JSONField(name = "appid")
    public String appId;
    @JSONField(name = "aname")
    public String gameName;
    @JSONField(name = "icon")
    public String mgImage;
    @JSONField(name = "pname")
    public String pkgName;
    @JSONField(name = "cid")
    public String cid;
    @JSONField(name = "cname")
    public String cName;
    @JSONField(name = "link")
    public String link;

    @Override
    public String toString() {
        return "BizSuptV2Info{appId='" + appId + "', gameName='" + gameName + "', pkgName='" + pkgName + "'}";
    }
}
