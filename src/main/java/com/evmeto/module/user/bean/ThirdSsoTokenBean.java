/*
 * Adds a nickname, an auto-registration flag and a unique key to a token set, and can turn itself
 * into an SsoTokenBeans.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ThirdSsoTokenBean extends SsoTokenBean {

    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "isAutoReg")
    public String isAutoReg;

    @JSONField(name = "uniqueKey")
    public String uniqueKey;

    /**
     *  转换
     */
    public SsoTokenBeans toSsoTokenBeans() {
        SsoTokenBeans ssoTokenBeans = new SsoTokenBeans();
        // The bean itself, extra fields included, becomes clientToken; no copy is made, so later
        // changes to this bean show through.
        ssoTokenBeans.clientToken = this;
        ssoTokenBeans.nickname = nickname;
        ssoTokenBeans.isAutoReg = isAutoReg;
        ssoTokenBeans.uniqueKey = uniqueKey;
        return ssoTokenBeans;
    }
}
