/*
 * Builds fastjson strings from key/value pairs or from a map; null or empty input yields an empty
 * string.
 */
package com.evmeto.dot.sdk.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class DYDotExtUtils {

    public static String toJsonFromPairs(String... strings) {
        if (strings == null || strings.length == 0) {
            return "";
        }

        Map<String, String> result = new HashMap<String, String>();
        String prefixString = "";
        // Odd positions are keys and even positions are values, so (a,1,b,2) gives {a:1,b:2}; a
        // trailing unpaired key is dropped, and a repeated key keeps its last value.
        for (int i = 1; i <= strings.length; i++) {
            if (i % 2 == 1) {
                prefixString = strings[i - 1];
            } else {
                result.put(prefixString, strings[i - 1]);
            }
        }
        return JSON.toJSONString(result);
    }

    public static String toJson(Map map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        return JSON.toJSONString(map);
    }
}
