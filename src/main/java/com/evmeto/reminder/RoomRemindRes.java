/*
 * Holds a room reminder reply. The JSON key switch is mapped onto switchOn because switch is a
 * Java keyword and cannot be a field name.
 */
package com.evmeto.reminder;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RoomRemindRes implements Serializable {

    @JSONField(name = "switch")
    public String switchOn;

    @JSONField(name = "remind_tag")
    public String remindTag;
}
