package com.evmeto.lib.geetest.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The geetest challenge a server answer carries: gt, challenge and success.
 */
public class ConsumeVerifyInfoBean implements Serializable {
    @JSONField(name = "gt")
    public String gt;
    @JSONField(name = "challenge")
    public String challenge;
    @JSONField(name = "success")
    public String success;

    public String getGt() {
        return gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSuccess() {
        return success;
    }
}
