/*
 * Says which nickname check applies, with its details in info; type is compared by value against
 * TYPE_GEETEST.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.geetest.bean.NicknameVerifyInfoBean;

import java.io.Serializable;

public class NickNameVerifyBean implements Serializable {

    public static final String TYPE_GEETEST = "1";

    /**
     * 验证类型，1极验 2TX
     */
    @JSONField(name = "type")
    public String type;

    @JSONField(name = "info")
    public NicknameVerifyInfoBean info;

}
