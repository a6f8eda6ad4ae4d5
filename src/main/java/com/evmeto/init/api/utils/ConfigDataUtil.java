/*
 * Reads named config entries from ConfigCache as JSON text and converts them with fastjson: the
 * whole entry as a string or typed object, or one key of the entry's top-level object as a string
 * or typed value. Each call builds a new ConfigCache and reads afresh, so nothing is kept in this
 * class.
 */
package com.evmeto.init.api.utils;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.api.cache.ConfigCache;

public class ConfigDataUtil {

    public static String getConfigJson(String configName) {
        return new ConfigCache().getValue(configName);
    }

    public static <T> T getConfigObject(String configName, Class<T> clazz) {
        String json = new ConfigCache().getValue(configName);
        // A null or empty entry is passed to fastjson as an empty string; parse errors are not
        // caught here, unlike the keyed readers below.
        return JSON.parseObject(TextUtils.isEmpty(json) ? "" : json, clazz);
    }

    @Nullable
    public static <T> T getConfigValueAs(String configName, String key, Class<T> clazz) {
        String json = new ConfigCache().getValue(configName);
        // An absent key or any exception thrown while parsing or reading yields null.
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject.containsKey(key)) {
                String cache = jsonObject.getString(key);
                return JSON.parseObject(TextUtils.isEmpty(cache) ? "" : cache, clazz);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String getConfigValue(String configName, String key) {
        String json = new ConfigCache().getValue(configName);
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject.containsKey(key)) {
                return jsonObject.getString(key);
            } else {
                // Unlike getConfigValueAs, an absent key or a failure gives an empty string rather
                // than null.
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
