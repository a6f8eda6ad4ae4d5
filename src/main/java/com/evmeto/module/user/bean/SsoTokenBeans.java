/*
 * Bundles token sets for two clients with the user fields produced by
 * NewLoginResult.toSsoTokenBeans and ThirdSsoTokenBean.toSsoTokenBeans.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SsoTokenBeans implements Serializable {

    @JSONField(name = "android")
    public SsoTokenBean clientToken = null;

    /**
     * Both toSsoTokenBeans methods leave this null, so only parsing JSON with the android_tool key
     * fills it.
     */
    @JSONField(name = "android_tool")
    public SsoTokenBean liveToken = null;

    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "isAutoReg")
    public String isAutoReg;

    @JSONField(name = "uniqueKey")
    public String uniqueKey;

    @Override
    public String toString() {
        return "SsoTokenBeans{" +
                "clientToken=" + clientToken +
                ", liveToken=" + liveToken +
                ", nickname='" + nickname + '\'' +
                ", isAutoReg='" + isAutoReg + '\'' +
                ", uniqueKey='" + uniqueKey + '\'' +
                '}';
    }
}
