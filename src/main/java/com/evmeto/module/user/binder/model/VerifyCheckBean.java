/*
 * fastjson model of a verification-check payload with code data, type and token plus optional
 * nested base64 data. The constants name the code-type values and one error code. GeeTestBean
 * forwards code_data, code_type and code_token from it.
 */
package com.evmeto.module.user.binder.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

@JSONType
public class VerifyCheckBean implements Serializable {
    public static final String CODE_TYPE_NUM = "2";//数字验证码验证
    public static final String CODE_TYPE_GEE = "1";//极验验证
    public static final String CODE_TYPE_9GRID = "3";//九宫格验证
    public static final int ERROR_CODE_81_NEED_GEE = 81;//错误码81代表需要极验验证

    @JSONField
    public String code_data;
    @JSONField
    public String code_type = CODE_TYPE_GEE;//1为极验验证码，2为数字验证码
    @JSONField
    public String code_token;
    @JSONField
    public NumCodeData num_code_data;

    public static class NumCodeData implements Serializable{
        @JSONField
        public String base64_data;
    }
}
