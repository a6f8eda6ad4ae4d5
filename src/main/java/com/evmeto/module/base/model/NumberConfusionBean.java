/*
 * Fastjson model mapping the short JSON keys in and cfer to a hash id and a follow count, both
 * kept as strings.
 */
package com.evmeto.module.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NumberConfusionBean implements Serializable {

    /**
     * hash id
     */
    @JSONField(name = "in")
    public String hashId;

    /**
     * 关注数
     */
    @JSONField(name = "cfer")
    public String followNum;
}
