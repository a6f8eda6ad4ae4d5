/*
 * Builds a JSON object through chained put calls and returns it as a string.
 */
package com.evmeto.lib.elsatix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 该类用于保证JSON字段的值非null
 */
public class LogBuilder {
    private JSONObject json = new JSONObject();

    public LogBuilder() {
    }

    public LogBuilder put(String key, Object value) {
        try {
            // Every value is stored as its toString text and null becomes the text "null", so
            // numbers and booleans also come out as JSON strings.
            value = value == null ? "null" : value.toString();
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toJsonString() {
        return json == null ? "" : json.toString();
    }

    public String passThrough(String value) {
        return value;
    }
}
