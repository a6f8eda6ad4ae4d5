/*
 * Parses one keyed configuration entry whose "range" array becomes a list of integer from/to
 * pairs. The outer toString prints that list through Range.toString.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DiscardConfigBean implements Serializable {

    @JSONField(name = "key")
    public String key;
    @JSONField(name = "range")
    public List<Range> rangeList;

    @Override
    public String toString() {
        // The label reads ConfigBean rather than the class name, so log searches must use that
        // text.
        return "ConfigBean{" +
                "key='" + key + '\'' +
                ", rangeList=" + rangeList +
                '}';
    }

    public static class Range implements Serializable {
        /**
         * A missing from or to key leaves the int at 0, so an absent bound looks the same as an
         * explicit zero.
         */
        @JSONField(name = "from")
        public int from;
        @JSONField(name = "to")
        public int to;

        @Override
        public String toString() {
            return "Range{" +
                    "from=" + from +
                    ", to=" + to +
                    '}';
        }
    }
}
