/*
 * Delivers a group's JSON string to the NewStartConfig items registered under that group name.
 * Each item's keys array is a path into nested JSON. resolveLevel reads one key per level, parses
 * that value as the next object, and passes the last value through parseValue to onDataReady.
 * Parsed child objects are cached per dispatch under the joined key path, so items sharing a
 * prefix parse it once. The group map is built once in the constructor, and when configs is empty
 * it is never created and dispatchConfig returns at once.
 */
package com.evmeto.init.api.configp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.common.configp.NewStartConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigInitPTask {

    private HashMap<String, List<NewStartConfig>> configsByGroup;
    private List<NewStartConfig> configs;

    private void prepare() {

    }

    public ConfigInitPTask() {
        configs = new ArrayList<>();
        prepare();
        buildGroupMap();
    }

    public void dispatchConfig(String groupName, String value) {
        if (configsByGroup == null) {
            return;
        }
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(value)) {
            return;
        }
        List<NewStartConfig> configs = configsByGroup.get(groupName);
        if (configs == null || configs.isEmpty()) {
            return;
        }
        // Unparsable JSON leaves jsonObject null, so each item logs an init failure at level 0
        // instead of throwing.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(value);
        } catch (Exception e) {
        }
        HashMap<String, JSONObject> jsonMap = new HashMap<>();
        for (NewStartConfig config : configs) {
            String[] keys = config.keys;
            if (keys == null || keys.length == 0) {
                continue;
            }
            resolveLevel(config, jsonObject, 0, jsonMap);
        }

    }

    private void resolveLevel(NewStartConfig config, JSONObject jsonObject, int level, HashMap<String, JSONObject> jsonMap) {
        if (jsonObject == null) {
            config.logInitFailure(config.getClass().getName() + "init failed, level " + level + " jsonObject is null");
            return;
        }
        String[] keys = config.keys;
        String key = keys[level];
        String value = jsonObject.getString(key);
        // Keys remain past this level, so this value must itself be a JSON object; keys {a,b} with
        // {"a":"{\"b\":5}"} recurse into {"b":5} and hand "5" to parseValue.
        if (keys.length - 1 > level) {
            StringBuilder sb = new StringBuilder();
            // Joins keys[0] through keys[level] with "#". For example, keys {a,b,c} at
            // level 1 give "a#b".
            for (int i = 0; i <= level; ++i) {
                sb.append(keys[i]);
                if (i != level) {
                    sb.append("#");
                }
            }
            String jsonKey = sb.toString();
            JSONObject childJson = jsonMap.get(jsonKey);
            // Only successful parses are cached, so a failed one is retried by the next item with
            // the same prefix, and a null child makes the next level log a failure.
            if (childJson == null) {
                try {
                    childJson = JSONObject.parseObject(value);
                } catch (Exception e) {
                }
                if (childJson != null) {
                    jsonMap.put(jsonKey, childJson);
                }
            }
            resolveLevel(config, childJson, level + 1, jsonMap);
        } else {
            try {
                config.onDataReady(config.parseValue(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void buildGroupMap() {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        configsByGroup = new HashMap<>();
        for (NewStartConfig config : configs) {
            // Items keep their list order within a group; the put is what stores a newly created
            // list.
            List<NewStartConfig> sameGroup = configsByGroup.get(config.name);
            if (sameGroup == null) {
                sameGroup = new ArrayList<>();
            }
            sameGroup.add(config);
            configsByGroup.put(config.name, sameGroup);
        }
    }
}
