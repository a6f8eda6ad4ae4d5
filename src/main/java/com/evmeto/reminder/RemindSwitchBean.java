/*
 * Carries the global reminder switch from launch_remind. isON is true only when the value is
 * exactly 1, and a missing value reads as off.
 */
package com.evmeto.reminder;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RemindSwitchBean implements Serializable {
    @JSONField(name = "launch_remind")
    public String launchRemind = null;

    public boolean isON() {
        return TextUtils.equals(launchRemind, "1");
    }
}
