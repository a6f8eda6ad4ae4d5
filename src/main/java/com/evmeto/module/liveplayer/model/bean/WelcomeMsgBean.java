/*
 * Holds the welcome chat message from JSON. CONFIG is a shared static instance that is not final:
 * it starts empty, with welcomeChatMsg null, and readers see whatever instance was last assigned
 * to it.
 */
package com.evmeto.module.liveplayer.model.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

@JSONType
public class WelcomeMsgBean implements Serializable {

    @NonNull
    public static WelcomeMsgBean CONFIG = new WelcomeMsgBean();

    @JSONField(name = "welcomeChatMsg")
    public String welcomeChatMsg;

    @Override
    public String toString() {
        return "WelcomeMsgBean{" +
                "welcomeChatMsg='" + welcomeChatMsg + '\'' +
                '}';
    }
}
