/*
 * Holds a noble protection level and its end time as strings; the end time comes from the key
 * etime.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NobleProtectBean implements Serializable {
    @JSONField(name = "level")
    public String level;
    @JSONField(name = "etime")
    public String expiredTime;
}
