/*
 * Holds the three values of a second validation, which fastjson binds to the JSON keys
 * geetest_challenge, geetest_validate and geetest_seccode. Each getter replaces a null field with
 * an empty string and stores it, so after a getter call that field is no longer null.
 */
package com.evmeto.lib.geetest.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * @说明 ：二次验证存储bean
 */
public class GeeTest3SecondValidateBean implements Serializable{
    @JSONField(name = "geetest_challenge")
    public String challenge;

    @JSONField(name = "geetest_validate")
    public String validate;

    @JSONField(name = "geetest_seccode")
    public String seccode;

    /**
     * Writes "" back into the field rather than only returning it, so toString still prints null
     * for any field whose getter has not yet been called.
     */
    public String getChallenge() {
        if (challenge == null) {
            challenge = "";
        }

        return challenge;
    }

    public String getSeccode() {
        if (seccode == null) {
            seccode = "";
        }

        return seccode;
    }

    public String getValidate() {
        if (validate == null) {
            validate = "";
        }

        return validate;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setSeccode(String seccode) {
        this.seccode = seccode;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    @Override
    public String toString() {
        return "GeeTest3SecondValidateBean{" +
                "challenge='" + challenge + '\'' +
                ", validate='" + validate + '\'' +
                ", seccode='" + seccode + '\'' +
                '}';
    }
}
