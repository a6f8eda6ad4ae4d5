/*
 * Holds validate_str, code and passcode as strings bound by fastjson. The two check methods count
 * only the exact string "0" as success.
 */
package com.evmeto.lib.geetest.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * @说明 ：极验3.0后续传入的bean
 */
public class GeeTest3ValidateBean implements Serializable {
    @JSONField(name = "validate_str")
    public String validateStr;

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "passcode")
    public String passcode;

    public String getCode() {
        return code;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getValidateStr() {
        return validateStr;
    }

    /**
     * Calls equals on the constant, so a null passcode gives false instead of throwing; "00" or "
     * 0" also give false.
     */
    public boolean isPasscodeSuccess() {
        return "0".equals(passcode);
    }

    public boolean isSuccess() {
        return "0".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setValidateStr(String validateStr) {
        this.validateStr = validateStr;
    }

    @Override
    public String toString() {
        return "GeeTest3ValidateBean{" +
                "validateStr='" + validateStr + '\'' +
                ", code='" + code + '\'' +
                ", passcode='" + passcode + '\'' +
                '}';
    }
}
