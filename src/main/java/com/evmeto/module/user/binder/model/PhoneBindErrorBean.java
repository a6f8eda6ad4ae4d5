/*
 * fastjson model of a bind-error payload carrying a nickname, a phone number read from the JSON
 * key phoneNum, and a third-party type.
 */
package com.evmeto.module.user.binder.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PhoneBindErrorBean implements Serializable {

    /**
     * 账号昵称
     */
    @JSONField(name = "nickname")
    public String nickname;

    /**
     * 手机号
     */
    @JSONField(name = "phoneNum")
    public String phoneNumber;

    /**
     * 三方类型
     */
    @JSONField(name = "thirdType")
    public String thirdType;

}
