/*
 * Groups the day, week and month update-time beans, which fastjson fills from the nested day, week
 * and month JSON objects.
 */
package com.evmeto.module.rank.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 总榜更新时间Bean
 */
public class RankUpdateTimeBean implements Serializable {
    
    @JSONField(name = "day")
    public RankUpdateDayBean day;
    
    @JSONField(name = "week")
    public RankUpdateWeekBean week;
    
    @JSONField(name = "month")
    public RankUpdateMonthBean month;
    
    
    
    /**
     * Calls toString on each part directly, so day, week and month must all be non-null before
     * this is called.
     */
    @Override
    public String toString() {
        return "RankUpdateTimeBean{" +
                "day=" + day.toString() +
                ", week=" + week.toString() +
                ", month=" + month.toString() +
                '}';
    }
}
