/*
 * Carries one recommendSwitch value that fastjson reads from the JSON key recommendSwitch as a
 * plain string rather than a boolean; toString quotes it and prints null when the key is absent.
 */
package com.evmeto.rush.setting.beans;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

@JSONType
public class SettingsSwitchBean implements Serializable {
    @JSONField(name = "recommendSwitch")
    public String recommendSwitch;

    @Override
    public String toString() {
        return "SettingsSwitchBean{" +
                "recommendSwitch='" + recommendSwitch + '\'' +
                '}';
    }

}
