/*
 * A serializable holder for two push tag strings. fastjson maps them to the JSON keys remind_tags
 * and custom_tags through the constants, and toString prints both values quoted.
 */
package com.evmeto.sdk.business;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PushTagBean implements Serializable {
    public final static String TAGS_REMIND = "remind_tags";
    public final static String TAGS_CUSTOM = "custom_tags";

    @JSONField(name = TAGS_REMIND)
    public String remindTags = null;
    @JSONField(name = TAGS_CUSTOM)
    public String customTags;

    @Override
    public String toString() {
        return "PushTagBean{" +
                "remindTags='" + remindTags + '\'' +
                ", customTags='" + customTags + '\'' +
                '}';
    }
}
