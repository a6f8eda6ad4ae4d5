/*
 * Maps the JSON key biz_id onto a single string field.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BizIdBean implements Serializable {

    @JSONField(name = "biz_id")
    public String bizId;
}
