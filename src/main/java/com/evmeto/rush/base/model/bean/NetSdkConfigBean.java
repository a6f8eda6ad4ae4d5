/*
 * Binds network SDK settings from JSON by fastjson field names; flags arrive as strings, and the
 * two checks below treat only the exact value "1" as on.
 */
package com.evmeto.rush.base.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NetSdkConfigBean implements Serializable {
    @JSONField(name = "supportTTRNet")
    public String supportTTRNet;
    @JSONField(name = "TTRNetSwitch")
    public String TTRNetSwitch;

    @JSONField(name = "supportHttpDns")
    public String supportHttpDns;

    @JSONField(name = "whitelist")
    public String[] whitelist;

    /**
     * Null, empty or any value other than "1", such as "true", yields false.
     */
    public boolean isDnsEnable() {
        return TextUtils.equals(supportHttpDns, "1");
    }

    public boolean useDYHttp() {
        return TextUtils.equals(supportTTRNet, "1");
    }
}
