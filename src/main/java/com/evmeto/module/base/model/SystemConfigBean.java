/*
 * Fastjson model holding one support contact string read from the help_qq key.
 */
package com.evmeto.module.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SystemConfigBean implements Serializable {

    @JSONField(name = "help_qq")
    public String help_qq;
}
