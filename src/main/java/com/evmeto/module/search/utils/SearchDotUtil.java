/*
 * Builds JSON strings of search tracking parameters with fastjson, and assembles parameter maps
 * for search, classify and result-count events. Each method fills a fresh HashMap, so calls share
 * no state. The exception is SearchConstants.currentKeyword, which the search-dot and
 * classify/count builders read as the sid value at call time.
 */
package com.evmeto.module.search.utils;

import com.alibaba.fastjson.JSON;
import com.evmeto.module.search.data.SearchConstants;

import java.util.HashMap;
import java.util.Map;

public class SearchDotUtil {
    /**
     * is_hit is 1 for positions up to 5 and 0 beyond that: position 5 gives "1" and position 6
     * gives "0". The pos value itself is written unchanged.
     */
    public static String buildSearchDot(int position, String roomId, String kv, int sot, String classify, boolean isFc) {
        Map<String, String> map = new HashMap<>();
        map.put("pos", String.valueOf(position));
        map.put("rid", roomId);
        map.put("kv", kv);
        map.put("is_hit", String.valueOf(position > 5 ? 0 : 1));
        map.put("sot", String.valueOf(sot));
        map.put("s_classify", classify);
        map.put("is_fc", isFc ? "1" : "0");
        map.put("sid", SearchConstants.currentKeyword);
        return JSON.toJSONString(map);
    }

    /**
     * Reads params as alternating key, value pairs, so ("a","1","b","2") gives {"a":"1","b":"2"}.
     * With an odd count the last key never gets a value and is dropped, and a repeated key keeps
     * its later value. Null or no arguments yield an empty string rather than "{}".
     */
    public static String buildDotParams(String... params) {
        if (params == null || params.length == 0) {
            return "";
        }
        Map<String, String> map = new HashMap<>();
        String key = "";
        for (int i = 1; i <= params.length; i++) {
            if (i % 2 == 1) {
                key = params[i - 1];
            } else {
                map.put(key, params[i - 1]);
            }
        }
        return JSON.toJSONString(map);
    }

    /**
     * Returns an empty string, not "{}", when the map is null or has no entries.
     */
    public static String toJsonIfNotEmpty(Map map) {
        return (map == null || map.size() == 0) ? "" : JSON.toJSONString(map);
    }

    /**
     * 组装搜索事件参数，仅构建不上报
     *
     * @param sid  搜索标识
     * @param st   搜索事件类型
     * @param iw   仅在 st 为 5 时记录
     * @param keyv 本轮搜索词
     * @param pos  仅在 st 为 3、4、5 时记录，记录值为 pos + 1
     */
    public static void reportSearchEvent(String sid, int st, String iw, String keyv, int pos) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("s_type", String.valueOf(st));
        if (st == 5)
            map.put("iw", iw);
        map.put("kv", keyv);
        if (st == 3 || st == 4 || st == 5)
            map.put("pos", String.valueOf(pos + 1));
    }

    /**
     * 组装分类事件参数，仅构建不上报
     *
     * @param position 搜索分类
     * @param keyword  搜索词
     */
    public static void reportClassifyEvent(int position, String keyword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", SearchConstants.currentKeyword);
        map.put("s_classify", String.valueOf(position));
        map.put("kv", keyword);
    }

    /**
     * 组装结果数量事件参数，仅构建不上报
     *
     * @param position    搜索分类
     * @param keyword     搜索词
     * @param recordCount 结果数量
     */
    public static void reportRecordNumEvent(int position, String keyword, int recordCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", SearchConstants.currentKeyword);
        map.put("r_num", String.valueOf(recordCount));
        map.put("s_classify", String.valueOf(position));
        map.put("kv", keyword);
    }

    public static void ignoreFlag(boolean ignoreFlag) {
    }

}
