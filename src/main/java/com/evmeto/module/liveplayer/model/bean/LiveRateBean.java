package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One definition of the stream ("rateSetting" of the stream answer): its name and its rate code.
 */
public class LiveRateBean implements Serializable {
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "rate")
    public String rate;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("rate", rate);
        return map;
    }
}
