/*
 * Holds a single adxConfig string that fastjson maps from the JSON key of the same name; it is
 * Serializable, and toString prints the quoted field.
 */
package com.evmeto.rush.setting.beans;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

@JSONType
public class RecAdSwitchBean implements Serializable {
    @JSONField(name = "adxConfig")
    public String adxConfig;

    @Override
    public String toString() {
        return "RecAdSwitchBean{" +
                "adxConfig='" + adxConfig + '\'' +
                '}';
    }
}
