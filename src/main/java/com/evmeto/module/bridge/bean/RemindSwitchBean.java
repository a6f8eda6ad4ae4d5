/*
 * fastjson bean holding the launch_remind switch as a string, which stays null when absent.
 */
package com.evmeto.module.bridge.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RemindSwitchBean implements Serializable{

    @JSONField(name = "launch_remind")
    public String launchRemind = null;
}
