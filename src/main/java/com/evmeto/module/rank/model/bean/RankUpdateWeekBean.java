/*
 * Holds the weekly ranking's update deadline and its display text, both as raw strings from the
 * deadline and text JSON keys; toString prints text before deadline.
 */
package com.evmeto.module.rank.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 周榜单更新时间Bean
 */
public class RankUpdateWeekBean implements Serializable {
    @JSONField(name = "deadline")
    public String deadline;
    
    @JSONField(name = "text")
    public String text;
    
    
    @Override
    public String toString() {
        return "RankUpdateWeekBean{" +
                "text='" + text + '\'' +
                ", deadline='" + deadline + '\'' +
                '}';
    }
}
