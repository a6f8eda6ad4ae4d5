/*
 * Collects named fields into one JSONObject for log text, storing each value in its toString form
 * and writing null as the string "null". put returns the builder so calls chain, and a
 * JSONException is printed and the field skipped.
 */
package com.evmeto.sdk.net.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetLog文本格式化Helper对象
 */
public class LogBuilder {
    private JSONObject json;

    public LogBuilder() {
        json = new JSONObject();
    }

    public LogBuilder put(String key, Object value) {
        try {
            json.put(key, value == null ? "null" : value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toJsonString() {
        if (json == null) {
            return "";
        }
        return json.toString();
    }
}
