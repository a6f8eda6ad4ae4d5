/*
 * Holds one playback line: an int index with no JSONField annotation, and the name/cdn pair. toMap
 * writes that pair back under the same keys the annotations read.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 直播线路
 */
public class LineBean implements Serializable {
    public int line;
    /**
     * 线路名称
     */
    @JSONField(name = "name")
    public String line_name;

    /**
     * 线路cdn真实名称
     */
    @JSONField(name = "cdn")
    public String line_real_name;

    public Map<String, String> toMap() {
        // Builds a new HashMap on each call; null fields go in as null values, which HashMap
        // allows.
        Map<String, String> map = new HashMap<>();
        map.put("name", line_name);
        map.put("cdn", line_real_name);
        return map;
    }

    @Override
    public String toString() {
        return "LineBean{" +
                "line=" + line +
                ", line_name='" + line_name + '\'' +
                ", line_real_name='" + line_real_name + '\'' +
                '}';
    }
}
