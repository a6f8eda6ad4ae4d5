/*
 * Plain holder for gt, challenge and success, bound by fastjson to the same-named JSON keys;
 * success is kept as a string.
 */
package com.evmeto.lib.geetest.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GeeTestInfoBean implements Serializable {

    @JSONField(name = "gt")
    public String gt;

    @JSONField(name = "challenge")
    public String challenge;

    @JSONField(name = "success")
    public String success;
}
