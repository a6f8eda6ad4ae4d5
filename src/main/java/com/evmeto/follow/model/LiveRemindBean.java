/*
 * Carries follow_cnt, vod_tag and remind_tag as strings plus the "cf" object parsed into a
 * NumberConfusionBean; absent keys leave fields null.
 */
package com.evmeto.follow.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.module.base.model.NumberConfusionBean;

import java.io.Serializable;

public class LiveRemindBean implements Serializable {

    @JSONField(name = "follow_cnt")
    public String followNum;
    @JSONField(name = "vod_tag")
    public String vodTag;
    @JSONField(name = "cf")
    public NumberConfusionBean confusion;
    @JSONField(name = "remind_tag")
    public String remindTag;
}
